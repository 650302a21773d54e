/*
 * Shows a fixed list of copy_item rows whose views are inflated but never filled with data.
 */
package com.hjq.demo.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.hjq.demo.R;
import com.hjq.demo.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

  public CopyAdapter(Context context) {
    super(context);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder();
  }

  @Override
  public int getItemCount() {
    // The row count is fixed at ten whatever the adapter holds, so onBindView may receive
    // positions with no matching item.
    return 10;
  }

  private final class ViewHolder extends AppAdapter<String>.ViewHolder {

    private ViewHolder() {
      super(R.layout.copy_item);
    }

    @Override
    public void onBindView(int position) {
    }
  }
}
