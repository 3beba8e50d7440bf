/*
 * Unchecked exception for input JceInputStream cannot decode; it holds only a message.
 */
package com.duowan.taf.jce;

/**
 * Thrown by JceInputStream when a field has a type the read cannot take, or a required field is
 * missing.
 */
public class JceDecodeException extends RuntimeException {

	public JceDecodeException(String message) {
		super(message);
	}
}
