package com.a.b;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.b.f;
import com.google.a.e;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.util.function.Function;

/**
 * Stand-in for Ion's entry point under its shrunk name, handing every call on to the real Ion:
 * a(context) starts a request, a(imageView) an image load. Callbacks come on the main thread, as
 * Ion gives them.
 */
public class j {

    public static Request a(Context context) {
        return new Request(Ion.with(context));
    }

    public static Image a(ImageView view) {
        return new Image(Ion.with(view));
    }

    public static class Request {
        private final LoadBuilder<Builders.Any.B> loader;
        private Builders.Any.B builder;

        Request(LoadBuilder<Builders.Any.B> loader) {
            this.loader = loader;
        }

        public Request b(String url) {
            builder = loader.load(url);
            return this;
        }

        public Request b(int timeoutMillis) {
            builder.setTimeout(timeoutMillis);
            return this;
        }

        public Request b(String name, String value) {
            builder.setHeader(name, value);
            return this;
        }

        public Result<JsonObject, e> a() {
            return new Result<>(builder.asJsonObject(), e::new);
        }

        public Result<String, String> b() {
            return new Result<>(builder.asString(), Function.identity());
        }

        public Result<File, File> b(File file) {
            return new Result<>(builder.write(file), Function.identity());
        }
    }

    public static class Image {
        private final Builders.IV.F<?> builder;

        Image(Builders.IV.F<?> builder) {
            this.builder = builder;
        }

        public Image d(int placeholder) {
            builder.placeholder(placeholder);
            return this;
        }

        public Image c(int error) {
            builder.error(error);
            return this;
        }

        public Result<ImageView, ImageView> b(String url) {
            return new Result<>(builder.load(url), Function.identity());
        }
    }

    /** A running request: a(callback) gets its result, converted to the type the callers use. */
    public static class Result<S, T> {
        private final Future<S> future;
        private final Function<S, T> convert;

        Result(Future<S> future, Function<S, T> convert) {
            this.future = future;
            this.convert = convert;
        }

        public void a(final f<T> callback) {
            future.setCallback((ex, result) -> callback.a(ex, result == null ? null : convert.apply(result)));
        }
    }
}
