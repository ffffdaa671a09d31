/*
 * Creates ContentItemStore objects, which need no dependencies. create() returns one shared
 * factory from InstanceHolder, but each get() builds a new store, so whether a store is shared
 * depends on how its binding is scoped.
 */
package com.ralvonex.ballylive.feature.presentation.player;

import dagger.internal.Factory;

public final class ContentItemStore_Factory implements Factory<ContentItemStore> {
  @Override
  public ContentItemStore get() {
    return newInstance();
  }

  public static ContentItemStore_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContentItemStore newInstance() {
    return new ContentItemStore();
  }

  private static final class InstanceHolder {
    static final ContentItemStore_Factory INSTANCE = new ContentItemStore_Factory();
  }
}
