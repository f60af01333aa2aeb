package android.support.v4.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment under its shrunk name. It runs on the platform's
 * android.app.Fragment: each platform callback calls the short name that the subclasses override.
 */
public class m extends android.app.Fragment {

    /**
     * Unlike the library's fragment, a class of its own kept by the support fragment manager, this
     * is a platform Fragment, found through getFragmentManager as UiTestBase.shown does.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        q();
    }

    @Override
    public final void onPause() {
        super.onPause();
        r();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        s();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        b();
    }

    public void a(Context context) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public void q() {
    }

    public void r() {
    }

    public void s() {
    }

    public void b() {
    }

    public Bundle g() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    /**
     * The platform getContext exists only from API 23, while the library's works on every level.
     */
    public Context h() {
        return getContext();
    }

    public n i() {
        return (n) getActivity();
    }

    public Resources j() {
        return getResources();
    }

    public View p() {
        return getView();
    }

    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public String a(int resId) {
        return getString(resId);
    }
}
