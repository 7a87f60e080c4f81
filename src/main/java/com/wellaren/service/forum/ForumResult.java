/*
 * data is set only on success; message may be null in either case.
 */
package com.wellaren.service.forum;

/**
 * What the forum answered to one call: success, its data, or its message.
 */
public class ForumResult<T> {
    public boolean success;
    public T data;
    public String message;
}
