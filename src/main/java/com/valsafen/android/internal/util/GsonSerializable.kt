package com.valsafen.android.internal.util

/**
 * Marks a type that Gson writes and reads through its own adapter (see TheoGson).
 */
interface GsonSerializable
