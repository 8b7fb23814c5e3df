package app.main.common.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ResponseCallback<T> extends Function1<T, Unit> {
}
