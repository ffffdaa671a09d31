/*
 * Implements many single-method interfaces in one class and picks the behaviour of each method
 * from the kind given to the constructor, so one instance acts as one specific callback. Most work
 * sits in apply, which builds path labels for kind 0 and converts media objects to and from Bundle
 * for kinds 14 to 24. The other methods branch on kind to call services, build extractor arrays or
 * fetch executors. apply itself creates instances of kinds 21 and 26 to decode or map list
 * elements.
 */
package player.bundle;

import L9.M_2;
import L9.j0_2;

import N2.h_2;

import N3.G_2;

import N8.u_2;

import O7.f_2;

import R2.r_2;

import W9.n_2;

import X.g_2;

import X9.l_2;

import Z3.o_2;
import Z3.p_2;
import Z3.q_2;

import Z8.i_2;

import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.B_2;
import androidx.media3.common.C_2;
import androidx.media3.common.J_2;
import androidx.media3.common.W_2;
import androidx.media3.common.Z_2;
import androidx.media3.common.b0_2;
import androidx.media3.common.e0_2;
import androidx.media3.common.x_2;
import androidx.media3.exoplayer.source.d0_2;
import androidx.media3.exoplayer.source.s0_2;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.valsafen.android.internal.util.Condition;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;

import q2.j_2;

public final class TypedDispatcher implements I8.a_2, r_2, g_2, W9.d_2, p_2, K9.d_2, j_2, Condition, ResultCallback, h_2 {
    // Selects which behaviour the shared interface methods run
    public final int kind;

    /**
     * The kind is fixed for the instance's life; a kind that a method does not test falls to that
     * method's default branch.
     */
    public TypedDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a(o_2 services, q_2 callbacks) {
        // Kinds 9, 10, 11 and 12 call d, b, c and a on services respectively; every other kind
        // calls e.
        int kind = this.kind;
        if (kind == 9) {
            services.d(callbacks);
            return;
        }
        if (kind == 10) {
            services.b(callbacks);
            return;
        }
        if (kind == 11) {
            services.c(callbacks);
            return;
        }
        if (kind == 12) {
            services.a();
            return;
        }
        services.e();
    }

    /**
     * Releases the b field of a d0_2 argument for every kind; any other argument type fails the
     * cast.
     */
    @Override
    public final void accept(Object obj) {
        ((d0_2) obj).b.release();
    }

    @Override
    public final Object apply(Object obj) {
        StringBuilder sb;
        switch (this.kind) {
            // Builds a label from the pair's two parts: with a = "get", b = "/api/" and stripping
            // on, the prefix is upper-cased to "GET", a space is added and the trailing slash
            // removed, giving "GET /api". A null b returns the shared "/" separator instead.
            case 0:
                u_2 seekEvent = (u_2) obj;
                CharSequence charSequence = (CharSequence) seekEvent.b;
                if (charSequence == null) {
                    return PathSettings.separator;
                }
                CharSequence prefix = (CharSequence) seekEvent.a;
                if (prefix == null) {
                    sb = new StringBuilder(charSequence.length());
                } else {
                    // The capacity covers prefix, space and path, so the appends below fit without
                    // growing the buffer.
                    int length = charSequence.length() + prefix.length() + 1;
                    sb = new StringBuilder(length);
                    sb.append(prefix);
                    for (int i = 0; i < sb.length(); i++) {
                        sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
                    }
                    sb.append(' ');
                }
                int lastIndex = charSequence.length() - 1;
                // The settings object is created here when still null, so its configuration is
                // read on first use.
                if (PathSettings.instance == null) {
                    PathSettings.instance = new PathSettings();
                }
                // Requiring lastIndex > 0 keeps a path that is only "/" intact, since its
                // lastIndex is 0.
                if (PathSettings.instance.stripTrailingSlash && lastIndex > 0 && charSequence.charAt(lastIndex) == '/') {
                    sb.append(charSequence, 0, lastIndex);
                } else {
                    sb.append(charSequence);
                }
                return i_2.a(sb);
            case 14:
                Bundle bundle = (Bundle) obj;
                // requireNonNull makes a Bundle without a string under key d fail with
                // NullPointerException, while the key c string may be null.
                return new androidx.media3.common.q_2(bundle.getString(androidx.media3.common.q_2.c), (String) Objects.requireNonNull(bundle.getString(androidx.media3.common.q_2.d)));
            case 15:
                androidx.media3.common.q_2 entry = (androidx.media3.common.q_2) obj;
                return entry.a + ": " + entry.b;
            case 16:
                W_2 source = (W_2) obj;
                // getClass() throws NullPointerException on a null argument before any Bundle is
                // built.
                source.getClass();
                Bundle bundle2 = new Bundle();
                int first = source.a;
                // Each int is written only when nonzero, so a zero value leaves its key out of the
                // Bundle.
                if (first != 0) {
                    bundle2.putInt(W_2.d, first);
                }
                int second = source.b;
                if (second != 0) {
                    bundle2.putInt(W_2.e, second);
                }
                int third = source.c;
                if (third != 0) {
                    bundle2.putInt(W_2.f, third);
                }
                return bundle2;
            case 17:
                B_2 config = (B_2) obj;
                config.getClass();
                Bundle bundle3 = new Bundle();
                // The parcelable a is always stored; strings only when non-null and ints only when
                // nonzero, which matches case 18 reading missing strings as null and missing ints
                // as 0.
                bundle3.putParcelable(B_2.h, config.a);
                String valueB = config.b;
                if (valueB != null) {
                    bundle3.putString(B_2.i, valueB);
                }
                String valueC = config.c;
                if (valueC != null) {
                    bundle3.putString(B_2.j, valueC);
                }
                int valueD = config.d;
                if (valueD != 0) {
                    bundle3.putInt(B_2.k, valueD);
                }
                int valueE = config.e;
                if (valueE != 0) {
                    bundle3.putInt(B_2.l, valueE);
                }
                String valueF = config.f;
                if (valueF != null) {
                    bundle3.putString(B_2.m, valueF);
                }
                String valueG = config.g;
                if (valueG != null) {
                    bundle3.putString(B_2.n, valueG);
                }
                return bundle3;
            case 18: {
                Bundle bundle4 = (Bundle) obj;
                Uri uri = (Uri) bundle4.getParcelable(B_2.h);
                // A Bundle without a parcelable under key h fails here with NullPointerException,
                // so the Uri is required.
                uri.getClass();
                String fieldB = bundle4.getString(B_2.i);
                String fieldC = bundle4.getString(B_2.j);
                int fieldD = bundle4.getInt(B_2.k, 0);
                int fieldE = bundle4.getInt(B_2.l, 0);
                String fieldF = bundle4.getString(B_2.m);
                String fieldG = bundle4.getString(B_2.n);
                // Values go into a G_2 builder field by field; the key i string passes through
                // J_2.q first.
                G_2 builder = new G_2();
                builder.c = uri;
                builder.d = J_2.q(fieldB);
                builder.e = fieldC;
                builder.a = fieldD;
                builder.b = fieldE;
                builder.f = fieldF;
                builder.g = fieldG;
                return new B_2(builder);
            }
            case 19: {
                Bundle bundle5 = (Bundle) obj;
                Bundle bundle6 = bundle5.getBundle(b0_2.t);
                // A missing nested Bundle under key t falls back to C_2.g rather than failing.
                C_2 item = bundle6 != null ? C_2.a(bundle6) : C_2.g;
                // Each missing long defaults to -9223372036854775807, except those under keys B
                // and F, which default to 0.
                long timeU = bundle5.getLong(b0_2.u, -9223372036854775807L);
                long timeV = bundle5.getLong(b0_2.v, -9223372036854775807L);
                long timeW = bundle5.getLong(b0_2.w, -9223372036854775807L);
                boolean flagX = bundle5.getBoolean(b0_2.x, false);
                boolean flagY = bundle5.getBoolean(b0_2.y, false);
                Bundle bundleZ = bundle5.getBundle(b0_2.z);
                x_2 nested = bundleZ != null ? x_2.b(bundleZ) : null;
                boolean flagA = bundle5.getBoolean(b0_2.A, false);
                long timeB = bundle5.getLong(b0_2.B, 0L);
                long timeC = bundle5.getLong(b0_2.C, -9223372036854775807L);
                int countD = bundle5.getInt(b0_2.D, 0);
                int countE = bundle5.getInt(b0_2.E, 0);
                long timeF = bundle5.getLong(b0_2.F, 0L);
                b0_2 result = new b0_2();
                result.b(b0_2.r, item, null, timeU, timeV, timeW, flagX, flagY, nested, timeB, timeC, countD, countE, timeF);
                // Flag A is set on the result after b(...) rather than passed to it.
                result.k = flagA;
                return result;
            }
            case 20:
                Bundle bundle7 = (Bundle) obj;
                int intH = bundle7.getInt(Z_2.h, 0);
                long timeI = bundle7.getLong(Z_2.i, -9223372036854775807L);
                long timeJ = bundle7.getLong(Z_2.j, 0L);
                boolean flagK = bundle7.getBoolean(Z_2.k, false);
                Bundle bundle8 = bundle7.getBundle(Z_2.l);
                // Starts from the shared b_2.f and is replaced only when a nested Bundle exists;
                // inside it a missing list gives a zero-length array, and each listed Bundle is
                // decoded with a_2.a in order.
                androidx.media3.common.b_2 groupSet = androidx.media3.common.b_2.f;
                if (bundle8 != null) {
                    ArrayList parcelableArrayList = bundle8.getParcelableArrayList(androidx.media3.common.b_2.h);
                    androidx.media3.common.a_2[] groups;
                    if (parcelableArrayList == null) {
                        groups = new androidx.media3.common.a_2[0];
                    } else {
                        groups = new androidx.media3.common.a_2[parcelableArrayList.size()];
                        for (int i = 0; i < parcelableArrayList.size(); i++) {
                            groups[i] = androidx.media3.common.a_2.a((Bundle) parcelableArrayList.get(i));
                        }
                    }
                    groupSet = new androidx.media3.common.b_2(groups, bundle8.getLong(androidx.media3.common.b_2.i, 0L), bundle8.getLong(androidx.media3.common.b_2.j, -9223372036854775807L), bundle8.getInt(androidx.media3.common.b_2.k, 0));
                }
                Z_2 holder = new Z_2();
                holder.i(null, null, intH, timeI, timeJ, groupSet, flagK);
                return holder;
            case 21:
                return androidx.media3.common.o_2.b((Bundle) obj);
            case 22: {
                Bundle bundle9 = (Bundle) obj;
                Bundle bundle10 = bundle9.getBundle(e0_2.c);
                // Unlike case 19, the nested Bundle under key c and the int array under key d are
                // required: getClass() throws NullPointerException if either is missing.
                bundle10.getClass();
                ArrayList parcelableArrayList2 = bundle10.getParcelableArrayList(androidx.media3.common.d0_2.f);
                L9.G_2 elements;
                if (parcelableArrayList2 == null) {
                    L9.J_2 ignored = M_2.b;
                    elements = j0_2.e;
                } else {
                    // Each list element is decoded by a new kind-21 dispatcher, which runs case 21
                    // above, through q2.e_2.j; a missing list uses j0_2.e, and a missing name
                    // becomes an empty string.
                    elements = q2.e_2.j(new TypedDispatcher(21), parcelableArrayList2);
                }
                String name = bundle10.getString(androidx.media3.common.d0_2.g, "");
                androidx.media3.common.o_2[] items = (androidx.media3.common.o_2[]) elements.toArray(new androidx.media3.common.o_2[0]);
                androidx.media3.common.d0_2 group = new androidx.media3.common.d0_2(name, items);
                int[] intArray = bundle9.getIntArray(e0_2.d);
                intArray.getClass();
                List list = f_2.f(intArray);
                return new e0_2(group, list);
            }
            case 23:
                // Returns only the simple class name of the underlying implementation, not the
                // object.
                return ((R2.o_2) obj).getUnderlyingImplementation().getClass().getSimpleName();
            case 24:
                s0_2 trackGroups = ((androidx.media3.exoplayer.source.C_2) obj).getTrackGroups();
                // Maps each entry of the track group array b with a kind-26 dispatcher, which
                // reaches the default branch below and yields each group's c field, then passes
                // the result to M_2.n.
                return M_2.n(L9.u_2.t(new TypedDispatcher(26), trackGroups.b));
            default:
                // Every kind without its own case, including 26, reads field c of a d0_2 argument.
                return ((androidx.media3.common.d0_2) obj).c;
        }
    }

    /**
     * Does nothing for any kind.
     */
    @Override
    public final void cancel() {
    }

    /**
     * Casts to the cache model's b_2 and delegates the test to d_2.a; another argument type throws
     * ClassCastException.
     */
    @Override
    public final boolean check(Object obj) {
        return com.valsafen.android.internal.cache.model.collection.d_2.a((com.valsafen.android.internal.cache.model.b_2) obj);
    }

    /**
     * Kind 1 gets a single W2.c_2 extractor; every other kind gets a single X2.b_2.
     */
    @Override // R2.r_2
    public final R2.o_2[] createExtractors() {
        return this.kind != 1 ? new R2.o_2[]{new X2.b_2()} : new R2.o_2[]{new W2.c_2()};
    }

    @Override
    public final Object f(Lc.d_2 appContext) {
        // appContext is not read. Kinds 5, 6 and 7 return the scheduled executor from
        // ExecutorsRegistrar fields a, c and b respectively; any other kind returns l_2.INSTANCE.
        int kind = this.kind;
        if (kind == 5) {
            n_2 lambda = ExecutorsRegistrar.a;
            return (ScheduledExecutorService) lambda.get();
        }
        if (kind != 6) {
            if (kind != 7) {
                n_2 ignored = ExecutorsRegistrar.a;
                return l_2.INSTANCE;
            }
            return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
        }
        return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
    }

    /**
     * Passes the Void result to a_2.a whatever the kind.
     */
    @Override // com.valsafen.android.internal.util.ResultCallback
    public final void onResult(Object obj) {
        com.valsafen.android.internal.player.a_2.a((Void) obj);
    }
}
