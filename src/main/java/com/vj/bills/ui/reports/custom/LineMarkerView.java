package com.vj.bills.ui.reports.custom;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

import unnamed.AmountUtils;
import unnamed.ChartData2;
import unnamed.DateUtils;
import unnamed.ViewIds;

/**
 * Custom implementation of the MarkerView.
 */

public class LineMarkerView extends MarkerView {

  public final TextView contentView;
  public final TextView titleView;
  public ChartData2 data;

  /**
   * Constructor. Sets up the MarkerView with a custom layout resource.
   *
   * @param context
   * @param layoutResource the layout resource to use for the MarkerView
   */
  public
  LineMarkerView(Context context, int layoutResource, ChartData2 data) {
    super(context, layoutResource);
    this.data = data;
    titleView = (TextView) findViewById(ViewIds.tvContentTitle);
    contentView = (TextView) findViewById(ViewIds.tvContent);
    titleView.setPaintFlags(titleView.getPaintFlags()
                              | Paint.UNDERLINE_TEXT_FLAG);
  }


  @Override
  public MPPointF getOffset() {
    // Centres the marker horizontally above the point. For a 200×80 marker the offset is (-100,
    // -80).
    return new MPPointF(-(getWidth() / 2), -getHeight());
  }

  // callbacks every time the MarkerView is redrawn, can be used to update the
  // content (user-interface)
  @Override
  public void refreshContent(Entry e, Highlight highlight) {

    // Entries without data get no marker content. The data must be an Integer date for the cast
    // below.
    if (e.getData() == null) {
      titleView.setText("");
      contentView.setText("");
      super.refreshContent(e, highlight);
      return;
    }

    final String title = DateUtils.formatShortDate(DateUtils.fromCompactInt((Integer) e
                                                                      .getData()));
    titleView.setText(title);

    StringBuilder sb = new StringBuilder();
    // The x value is used as an index into every data set, so x must be the entry's 0-based
    // position.
    final int pos = (int) e.getX();
    final int size = data.entries.size();

    int begin = 0,last = 0;
    for (int i = 0; i < size; i++) {

      String title2 = data.labels.get(i);
      List<Entry> entries = data.entries.get(i);

      // Data sets shorter than the highlighted position are left out of the list.
      if (entries.size() > pos) {
          String value =
                  AmountUtils.format(entries.get(pos).getY(), "###,##0.##");
          // Only the highlighted set's line is bolded, and only when more than one set is shown.
          if (i == highlight.getDataSetIndex() && size > 1) {
            begin = sb.length();
            sb.append(title2 + " : " + value);
            last = sb.length();;
          }else {
            sb.append(title2 + " : " + value);
          }
          sb.append("\n");
      }
    }

    SpannableString ss = new SpannableString(sb);
    // Bolding needs a non-empty highlighted line. Without a highlight, begin and
    // last stay 0 and nothing is bolded.
    if (begin >= 0 && last > begin) {
      StyleSpan bold = new StyleSpan(Typeface.BOLD);
      ss.setSpan(bold, begin, last, 0);
    }

    contentView.setText(ss);
    super.refreshContent(e, highlight);
  }
}
