/*
 * Stand-in for the MPAndroidChart chart library's PieChart (com.github.mikephil.charting), which
 * is not served by the package registries here. Written from the app's callers only: it keeps the
 * data and centre text it is given and draws plain slices, the hole and the centre text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.realm.implementation.RealmPieData;
import com.github.mikephil.charting.data.realm.implementation.RealmPieDataSet;

/**
 * A pie chart with a hole in the middle that shows the centre text.
 */
public class PieChart extends View {

    private RealmPieData data;
    private CharSequence centerText = "";
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RealmPieData data) {
        this.data = data;
        invalidate();
    }

    public RealmPieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Shows the data at once; the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        if (data != null) {
            RealmPieDataSet<?> set = data.getDataSet();
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += set.getValue(i);
            }
            float angle = 270f;
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                float sweep = 360f * set.getValue(i) / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
                angle += sweep;
            }
        }
        paint.setColor(holeColor);
        float hole = radius * holeRadius / 100f;
        canvas.drawCircle(cx, cy, hole, paint);
        if (hole >= 1 && centerText.length() > 0) {
            textPaint.setTextSize(radius / 8);
            textPaint.setColor(Color.BLACK);
            StaticLayout layout = new StaticLayout(centerText, textPaint, (int) (hole * 2),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - hole, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
