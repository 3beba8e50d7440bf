package com.duowan.social;

//用于取消的通知方式
public class CancelEvent {

}
