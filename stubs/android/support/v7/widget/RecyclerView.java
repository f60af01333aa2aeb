package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Stand-in for the support library's RecyclerView: a platform GridView whose column count comes
 * from the layout manager. Its adapter a is a list adapter that makes and binds holders w.
 */
public class RecyclerView extends GridView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setNumColumns(layoutManager.columns);
    }

    public abstract static class a extends BaseAdapter {
        public abstract int a();

        public abstract w a(ViewGroup parent, int viewType);

        public abstract void a(w holder, int position);

        public void c() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return a();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View type is always 0, so one holder kind serves every row, unlike the library,
            // which asks the adapter per position.
            w holder = convertView == null ? a(parent, 0) : (w) convertView.getTag();
            holder.itemView.setTag(holder);
            a(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class w {
        public final View itemView;

        public w(View itemView) {
            this.itemView = itemView;
        }
    }
}
