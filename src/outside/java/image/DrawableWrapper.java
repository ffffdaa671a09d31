/*
 * Adapts a Drawable to the pooled resource and preparable contracts, with kind choosing between a
 * plain drawable (0) and an AnimatedImageDrawable (any other value). getSize estimates memory use
 * so the pool can account for it, and prepare asks the underlying bitmap to get ready for drawing.
 * recycle tears down the animated drawable's frame state and returns its bitmaps and arrays to
 * their pools, and get hands each caller a drawable. The kind given at construction must match the
 * drawable's real type, since the non-zero branches cast without checking.
 */
package image;

import arrays.BackgroundController;

import decoding.KeyStoreTrustManager;

import resource.Preparable;
import resource.PooledResource;

import animated.AnimatedImageDrawable;
import animated.AppInitState;
import animated.AppStateHolderData;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g_2;

import pools.ResourcePools;
import bitmap.BitmapPool;
import app.ui.AppUtils;

public final class DrawableWrapper implements PooledResource, Preparable {

    // 0 wraps a plain drawable, any other value an AnimatedImageDrawable.
    public final int kind;
    public final Drawable drawable;

    public DrawableWrapper(Drawable drawable, int i2) {
        this.kind = i2;
        AppUtils.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private final void noOp() {}

    @Override // PooledResource
    public final int getSize() {
        switch (this.kind) {
            case 0:
                Drawable drawable = this.drawable;
                // Assumes 4 bytes per pixel, so a 100 x 50 drawable counts as 20000. Math.max
                // keeps the size at least 1 when the product is zero or negative, such as when a
                // drawable reports -1 for one dimension.
                return Math.max(1, drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4);
            default:
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) this.drawable;
                AppStateHolderData appStateHolderData = animatedImageDrawable.state.holder;
                KeyStoreTrustManager keyStoreTrustManager = appStateHolderData.decoder;
                // Adds up the decoder's raw data up to its limit, the block byte array, the int
                // scratch array at 4 bytes per entry, and the frame bitmap size held by the state.
                return keyStoreTrustManager.rawData.limit() + keyStoreTrustManager.block.length + (keyStoreTrustManager.scratch.length * 4) + appStateHolderData.bitmapSize;
        }
    }

    @Override // Preparable
    public void prepare() {
        switch (this.kind) {
            // Only kind 1 goes straight to the animated frame bitmap. Every other kind, including
            // 0, goes through the type checks below, and a drawable of neither type is left alone.
            case 1:
                ((AnimatedImageDrawable) this.drawable).state.holder.bitmap.prepareToDraw();
                break;
            default:
                Drawable drawable = this.drawable;
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    break;
                } else if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).state.holder.bitmap.prepareToDraw();
                    break;
                }
                break;
        }
    }

    @Override // PooledResource
    public final void recycle() {
        switch (this.kind) {
            case 0:
                break;
            // Stops the animation and marks it recycled before any bitmap goes back to the pool,
            // then releases the frame state and finally the decoder's buffers.
            default:
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) this.drawable;
                animatedImageDrawable.stop();
                animatedImageDrawable.recycled = true;
                AppStateHolderData appStateHolderData = animatedImageDrawable.state.holder;
                appStateHolderData.callbacks.clear();
                Bitmap bitmap = appStateHolderData.bitmap;
                if (bitmap != null) {
                    appStateHolderData.bitmapPool.put(bitmap);
                    // Nulling the field after the put means a second recycle finds null here and
                    // does not return the same bitmap to the pool twice; the three targets below
                    // follow the same pattern.
                    appStateHolderData.bitmap = null;
                }
                appStateHolderData.running = false;
                AppInitState appInitState = appStateHolderData.currentTarget;
                g_2 manager = appStateHolderData.manager;
                if (appInitState != null) {
                    manager.g(appInitState);
                    appStateHolderData.currentTarget = null;
                }
                AppInitState appInitState2 = appStateHolderData.nextTarget;
                if (appInitState2 != null) {
                    manager.g(appInitState2);
                    appStateHolderData.nextTarget = null;
                }
                AppInitState appInitState3 = appStateHolderData.pendingTarget;
                if (appInitState3 != null) {
                    manager.g(appInitState3);
                    appStateHolderData.pendingTarget = null;
                }
                // The decoder's byte and int arrays go back to the shared array pool and its
                // previous bitmap goes to the bitmap pool, while rawData, currentFrame and header
                // are dropped.
                KeyStoreTrustManager keyStoreTrustManager = appStateHolderData.decoder;
                keyStoreTrustManager.header = null;
                byte[] bArr = keyStoreTrustManager.block;
                ResourcePools resourcePools = keyStoreTrustManager.pools;
                if (bArr != null) {
                    ((BackgroundController) resourcePools.arrayPool).release(bArr);
                }
                int[] iArr = keyStoreTrustManager.scratch;
                if (iArr != null) {
                    ((BackgroundController) resourcePools.arrayPool).release(iArr);
                }
                Bitmap bitmap2 = keyStoreTrustManager.previousBitmap;
                if (bitmap2 != null) {
                    ((BitmapPool) resourcePools.bitmapPool).put(bitmap2);
                }
                keyStoreTrustManager.previousBitmap = null;
                keyStoreTrustManager.rawData = null;
                keyStoreTrustManager.currentFrame = null;
                byte[] bArr2 = keyStoreTrustManager.workBuffer;
                if (bArr2 != null) {
                    ((BackgroundController) resourcePools.arrayPool).release(bArr2);
                }
                appStateHolderData.cleared = true;
                break;
        }
    }

    @Override // PooledResource
    public final Class getResourceClass() {
        switch (this.kind) {
            case 0:
                // Plain drawables report their runtime class, so two kind-0 wrappers of different
                // drawable types give different classes.
                return this.drawable.getClass();
            default:
                return AnimatedImageDrawable.class;
        }
    }

    @Override // PooledResource
    public final Object get() {
        Drawable drawable = this.drawable;
        Drawable.ConstantState constantState = drawable.getConstantState();
        // A drawable built from the shared constant state gives each caller its own instance;
        // without a constant state, every call returns the same wrapped drawable.
        return constantState == null ? drawable : constantState.newDrawable();
    }
}
