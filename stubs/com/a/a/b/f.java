package com.a.a.b;

/**
 * Stand-in for Ion's future callback under its shrunk name: a(exception, result) once the request
 * ends.
 */
public interface f<T> {
    void a(Exception e, T result);
}
