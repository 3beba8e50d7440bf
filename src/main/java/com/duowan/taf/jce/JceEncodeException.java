/*
 * Unchecked exception for a value JceOutputStream cannot encode; it holds only a message.
 */
package com.duowan.taf.jce;

/**
 * Thrown by JceOutputStream for a tag above 255 or a value of a type it cannot write.
 */
public class JceEncodeException extends RuntimeException {

	public JceEncodeException(String message) {
		super(message);
	}
}
