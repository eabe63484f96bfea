package com.belvinex.shejiao.net.base;

/**
 * The code and msg of a server answer.
 */
public class ErrorResult {
    public int code;
    public String msg;
}
