package androidx.fragment.app;

/**
 * Empty stand-in for androidx's FragmentActivity: the verifier needs it when it loads Ion.
 */
public class FragmentActivity extends android.app.Activity {
}
