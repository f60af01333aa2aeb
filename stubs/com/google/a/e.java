package com.google.a;

import com.google.gson.JsonElement;

/**
 * Stand-in for Gson's JSON element under its shrunk name, handing on to the real Gson
 * JsonElement: b(name) is a member object, a(name) a member value, b() its text and c() its number.
 */
public class e {
    private final JsonElement element;

    public e(JsonElement element) {
        this.element = element;
    }

    public e b(String name) {
        return new e(element.getAsJsonObject().getAsJsonObject(name));
    }

    public e a(String name) {
        return new e(element.getAsJsonObject().get(name));
    }

    public String b() {
        return element.getAsString();
    }

    public int c() {
        return element.getAsInt();
    }
}
