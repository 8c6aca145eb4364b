/*
 * Draws the image the usual ImageView way into an offscreen bitmap, so the scale type still
 * applies. It then paints only the centred circle of that bitmap onto the real canvas, with a
 * radius of half the shorter side.
 */
package com.lanrovik.yuqiaouser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按ImageView原本的缩放画好图片，再只显示中间的圆
 */
public class RoundImageView extends ImageView {
	private Bitmap buffer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Nothing is drawn without a drawable or while the view has no size, because
		// Bitmap.createBitmap refuses a zero width or height.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Cleared on every draw so that the previous frame does not show through the transparent
		// parts of the image.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
