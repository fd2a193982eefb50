package npvhsiflias.d0;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class a {
    public static Bundle d(Pair<String, ?>... pairs) {
        return BundleKt.bundleOf(pairs);
    }
}
