package app.main.common.network;

public interface ResponseCallback<T> {
    void onResponse(T result);
}
