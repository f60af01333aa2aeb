package androidx.fragment.app;

/**
 * Empty stand-in for androidx's Fragment: Ion names it in an overload of Ion.with, so javac needs
 * the class. Nothing here makes one.
 */
public class Fragment {
    private Fragment() {
    }
}
