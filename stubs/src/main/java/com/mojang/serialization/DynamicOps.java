// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps (plain, for the favoriteitems host).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createInt(int value);

    T createLong(long value);

    T createString(String value);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);
}
