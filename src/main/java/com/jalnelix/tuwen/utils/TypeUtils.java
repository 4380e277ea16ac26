/*
 * Resolves reflection Types to classes. getRawType handles classes, parameterized types, generic
 * arrays through an empty array instance, wildcards through their first upper bound, and type
 * variables as Object; any other type throws. getTypeArgument reads one type argument and replaces
 * a wildcard with its upper bound.
 */
package com.jalnelix.tuwen.utils;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reads generic types, e.g. the T of an Observable&lt;T&gt; return type.
 */
public class TypeUtils {

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // For List<String>[], the component resolves to List, so a zero-length List array
            // yields List[].
            return java.lang.reflect.Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return Object.class;
        }
        throw new IllegalArgumentException("unknown type: " + type);
    }

    /**
     * The index must be within the argument count, or the array read throws. For Observable<?
     * extends Foo>, index 0 gives Foo.
     */
    public static Type getTypeArgument(int index, ParameterizedType type) {
        Type argument = type.getActualTypeArguments()[index];
        return argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
    }
}
