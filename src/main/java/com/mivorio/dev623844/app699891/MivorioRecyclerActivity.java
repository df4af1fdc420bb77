/*
 * Builds a grid of launchers for the activities a subclass names. onCreate lets the base apply the
 * theme first, then setupActivity sets photo_index_main as the content, and only then is the
 * recycler looked up and given a ColumnGridLayoutManager and an adapter over getActivityClasses().
 * Each bind turns a package-relative class name into a component, labels the item from the
 * manifest, and starts that component when the item is tapped.
 */
package com.mivorio.dev623844.app699891;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid with one item for each activity that getActivityClasses() names, labelled as in the
 * manifest; tapping an item starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /**
     * Span count handed to ColumnGridLayoutManager; HomeScreenTest expects 2 at 360dp but 5 at
     * 900dp, so this is a base count, not always the number shown.
     */
    private static final int SPAN_COUNT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because setupActivity is what sets the layout holding
        // R.id.recycler.
        this.setupActivity();
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        // The array is read once here; a later change to what getActivityClasses() returns is not
        // seen by this adapter.
        recyclerView.setAdapter(new ActivityAdapter(this.getActivityClasses()));
    }

    @Override
    protected void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    private final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ActivityAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            // One item per class name; an empty array leaves the grid empty.
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items use the platform's single-TextView row, which is why the bound item view can
            // be cast to TextView.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The names are relative to the package.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            TextView label = (TextView) holder.itemView;
            PackageManager packageManager = getPackageManager();
            try {
                // The label comes from the manifest entry for that activity, so renaming a screen
                // there renames its item.
                label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // A name with no matching activity still gets an item, shown with its raw class
                // name.
                label.setText(classNames[position]);
            }
            // A new listener is set on every bind, replacing the one from the view's previous
            // position when it is recycled.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An explicit component intent, so exactly the named activity in this package
                    // is asked for.
                    startActivity(new Intent().setComponent(component));
                }
            });
        }
    }
}
