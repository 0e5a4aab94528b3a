package com.solvilix.t1autograph;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Stand-in for T1Autograph, the capture class of the outside signature-pad library
 * com.solvilix.t1autograph, whose other classes (canvas view, collector, renderer, signature) are in
 * the tree. It lives beside them because it drives their members; it holds only what the app calls:
 * binding to a T1CanvasView, the stroke colour, clipping, licence code, export scale, the listener,
 * done() and cancel(). Touches become T1SignaturePoints through the SignatureCollector, which draws
 * them into the view; done() renders the strokes at the export scale into PNG data.
 */
public class T1Autograph {
  private final Activity activity;
  private T1AutographListener listener;
  private String licenseCode = "";
  private int strokeColor = Color.BLACK;
  private boolean clipSignatureToBounds;
  private float exportScale = 1f;
  private T1CanvasView view;
  private SignatureCollector collector;

  public T1Autograph(Activity activity) {
    this.activity = activity;
  }

  public T1AutographListener getListener() { return listener; }

  public void setListener(T1AutographListener listener) { this.listener = listener; }

  public String getLicenseCode() { return licenseCode; }

  public void setLicenseCode(String licenseCode) { this.licenseCode = licenseCode; }

  public int getStrokeColor() { return strokeColor; }

  public void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
    if (collector != null) collector.setPenColor(strokeColor);
  }

  public boolean getClipSignatureToBounds() { return clipSignatureToBounds; }

  public void setClipSignatureToBounds(boolean clip) { this.clipSignatureToBounds = clip; }

  public float getExportScale() { return exportScale; }

  public void setExportScale(float exportScale) { this.exportScale = exportScale; }

  /** Captures the signature drawn in the given canvas view. */
  public void autographInView(T1CanvasView canvasView) {
    view = canvasView;
    collector = new SignatureCollector(canvasView, activity);
    collector.setPenColor(strokeColor);
    canvasView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
      if (r - l != or - ol || b - t != ob - ot) {
        collector.reset();
        canvasView.invalidate();
      }
    });
    canvasView.setOnTouchListener((v, event) -> onTouch(event));
  }

  private boolean onTouch(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < event.getHistorySize(); i++) add(point(event, i), false);
        add(point(event, -1), false);
        break;
      case MotionEvent.ACTION_UP:
        add(point(event, -1), true);
        if (listener != null) listener.onLineEndWithSignaturePointCount(this, pointCount());
        break;
      default:
        return false;
    }
    view.invalidate();
    return true;
  }

  private static T1SignaturePoint point(MotionEvent event, int historicalIndex) {
    return new T1SignaturePoint(event, historicalIndex, new PointF(), new PointF(), new PointF(),
        0L, 0f, 0f, 0f, 0f, 0L);
  }

  private void add(T1SignaturePoint point, boolean end) {
    if (clipSignatureToBounds) {
      PointF p = point.getLocation();
      p.set(Math.max(0f, Math.min(p.x, view.getWidth())), Math.max(0f, Math.min(p.y, view.getHeight())));
    }
    if (end) collector.endStroke(point); else collector.addPoint(point);
  }

  private int pointCount() {
    int count = 0;
    for (List<T1SignaturePoint> stroke : collector.getStrokes()) count += stroke.size();
    return count;
  }

  /** Completes the capture: the listener gets the signature with its PNG data at the export scale. */
  public void done() {
    if (collector == null || listener == null) return;
    int width = Math.max(1, Math.round(view.getWidth() * exportScale));
    int height = Math.max(1, Math.round(view.getHeight() * exportScale));
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.scale(exportScale, exportScale);
    collector.getRenderer().drawStrokes(canvas, (List) collector.getStrokes(), strokeColor, true, true);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    Rect frame = new Rect();
    for (List<T1SignaturePoint> stroke : collector.getStrokes()) {
      for (T1SignaturePoint point : stroke) {
        frame.union(Math.round(point.getLocation().x), Math.round(point.getLocation().y));
      }
    }
    T1Signature signature = new T1Signature(System.currentTimeMillis(), null, png.toByteArray(), "",
        "", null, frame, collector.getStrokes());
    listener.onCompleteWithSignature(this, signature);
  }

  /** Cancels the capture: the drawn strokes are cleared and the listener is told. */
  public void cancel() {
    if (collector != null) {
      collector.reset();
      view.invalidate();
    }
    if (listener != null) listener.onCancel(this);
  }
}
