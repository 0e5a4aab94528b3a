/*
 * Renders three fixed vector drawings onto an Android Canvas: a small X mark followed by a long
 * horizontal rule, a logo made of a split ring plus a row of letters, and a padlock with a shadow
 * copy drawn in a second colour. Each draw method first asks fitRect to place its design's fixed
 * view box inside the caller's target frame. It then translates and scales the canvas so the
 * hard-coded coordinates, given in view-box units, land in that frame. The Path, Paint and RectF
 * objects each method fills live in private singleton objects and are rebuilt on every call, and
 * save/restore pairs leave the caller's canvas state as it was.
 */
package com.solvilix.t1autograph

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import java.util.Stack

/**
 * Draws vector icons and the logo onto a canvas, scaled into a target frame.
 */
internal class ResizeIcons {

	/**
	 * Chooses how fitRect sizes a view box inside a target: AspectFit uses the smaller of the two
	 * axis scales, AspectFill the larger, Stretch takes the target rect exactly and may distort,
	 * and Center keeps the view box at scale 1 and centres it.
	 */
	enum class ContentMode { AspectFit, AspectFill, Stretch, Center }

	/**
	 * Draws into a 472 by 38 view box: five filled quadrilaterals forming an X near the left end,
	 * then a 2-unit stroked horizontal line, all in opaque black. A null targetFrame draws the
	 * design at its natural size at the origin.
	 */
	fun drawArrowIcon(canvas: Canvas, targetFrame: RectF?, resizing: ContentMode) {
		val paint = CrossShapes.paint
		val strokeColor = Color.argb(255, 0, 0, 0)

		canvas.save()
		// makePath
		run {
			run {
				// Fitting comes before the transform, because the scale factors are read from the
				// fitted frame; for example, AspectFit into a 236 by 38 target gives a frame 236
				// by 19, so the canvas scale is 0.5 on both axes.
				fitRect(resizing, CrossShapes.viewBox, targetFrame, CrossShapes.frame)
				canvas.translate(CrossShapes.frame.left, CrossShapes.frame.top)
				canvas.scale(CrossShapes.frame.width() / 472, CrossShapes.frame.height() / 38)
			}
			var path: Path
			run {
				// top right
				run {
					// The four arms slant outward from the shared point (23.72, 17.95), and each
					// is a parallelogram whose inner corners touch the centre diamond drawn below.
					CrossShapes.topRightBounds.set(23.72f, 9.89f, 31.79f, 17.95f)
					path = CrossShapes.topRightPath
					path.reset()
					path.moveTo(23.72f, 15.22f)
					path.lineTo(29.06f, 9.89f)
					path.lineTo(31.79f, 12.62f)
					path.lineTo(26.46f, 17.95f)
					path.lineTo(23.72f, 15.22f)
					path.close()
				}
				// The shared paint is reset before every shape, so settings from an earlier shape
				// or an earlier call, such as stroke width or style, cannot carry over.
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// bottom left
				run {
					CrossShapes.bottomLeftBounds.set(15.66f, 17.95f, 23.72f, 26.02f)
					path = CrossShapes.bottomLeftPath
					path.reset()
					path.moveTo(18.39f, 26.02f)
					path.lineTo(15.66f, 23.28f)
					path.lineTo(20.99f, 17.95f)
					path.lineTo(23.72f, 20.69f)
					path.lineTo(18.39f, 26.02f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// bottom right
				run {
					CrossShapes.bottomRightBounds.set(23.72f, 17.95f, 31.79f, 26.02f)
					path = CrossShapes.bottomRightPath
					path.reset()
					path.moveTo(31.79f, 23.29f)
					path.lineTo(29.06f, 26.02f)
					path.lineTo(23.72f, 20.69f)
					path.lineTo(26.46f, 17.95f)
					path.lineTo(31.79f, 23.29f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// top left
				run {
					CrossShapes.topLeftBounds.set(15.66f, 9.89f, 23.72f, 17.95f)
					path = CrossShapes.topLeftPath
					path.reset()
					path.moveTo(15.66f, 12.62f)
					path.lineTo(18.39f, 9.89f)
					path.lineTo(23.72f, 15.22f)
					path.lineTo(20.99f, 17.95f)
					path.lineTo(15.66f, 12.62f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// center
				run {
					// Diamond with its corners 2.73 units from (23.72, 17.95), covering the spot
					// where the four arms meet.
					CrossShapes.centerBounds.set(20.99f, 15.22f, 26.46f, 20.69f)
					path = CrossShapes.centerPath
					path.reset()
					path.moveTo(23.72f, 20.69f)
					path.lineTo(20.99f, 17.95f)
					path.lineTo(23.72f, 15.22f)
					path.lineTo(26.46f, 17.95f)
					path.lineTo(23.72f, 20.69f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// center2
				run {
					CrossShapes.center2Bounds.set(20.99f, 15.22f, 26.46f, 20.69f)
					path = CrossShapes.center2Path
					path.reset()
					path.moveTo(23.72f, 20.69f)
					path.lineTo(20.99f, 17.95f)
					path.lineTo(23.72f, 15.22f)
					path.lineTo(26.46f, 17.95f)
					path.lineTo(23.72f, 20.69f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
			}
			// stroke
			run {
				// line
				run {
					// The rule sits at y 26.02, the same height as the X's lowest points, and runs
					// 406 units from x 44.38 to 450.38.
					CrossShapes.lineBounds.set(44.38f, 26.02f, 450.38f, 26.02f)
					path = CrossShapes.linePath
					path.reset()
					path.moveTo(44.38f, 26.02f)
					path.lineTo(450.38f, 26.02f)
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(Color.BLACK)
				canvas.drawPath(path, paint)
				// stroke
				run {
					paint.reset()
					paint.setFlags(Paint.ANTI_ALIAS_FLAG)
					// The width is in view-box units and is scaled with the canvas, so with a
					// vertical scale of 0.5 this horizontal line is drawn 1 pixel thick.
					paint.setStrokeWidth(2f)
					canvas.save()
					run {
						paint.setStyle(Paint.Style.STROKE)
						paint.setColor(strokeColor)
						canvas.drawPath(path, paint)
					}
					canvas.restore()
				}
			}
		}
		// Undoes the translate and scale applied for fitting, returning the canvas to the caller's
		// state.
		canvas.restore()
	}

	/**
	 * Draws the logo in a 700 by 350 view box using one caller-supplied colour for every shape:
	 * first the two-arc ring, then the letters, and last the tall shape inside the ring. Unlike
	 * the other two methods, targetFrame is non-null here.
	 */
	fun drawLogo(canvas: Canvas, targetFrame: RectF, resizing: ContentMode, color: Int) {
		val paint = LogoShapes.paint
		canvas.save()
		// makePath
		run {
			run {
				fitRect(resizing, LogoShapes.viewBox, targetFrame, LogoShapes.frame)
				canvas.translate(LogoShapes.frame.left, LogoShapes.frame.top)
				// For example, AspectFit into a 350 by 350 target at the origin gives scale
				// min(0.5, 1) = 0.5, so the frame is 350 by 175 with its top at 87.5, and both
				// canvas scales come out as 0.5.
				canvas.scale(LogoShapes.frame.width() / 700, LogoShapes.frame.height() / 350)
			}
			var path: Path
			// Ring
			run {
				// The ring is two separate subpaths, an upper arc reaching down to about y 119 and
				// a lower arc starting at about y 227, which leaves an open band at the sides
				// where the letter row, spanning about y 142 to 204, passes through.
				LogoShapes.ringBounds.set(140.48f, 27.81f, 410.64f, 318.24f)
				path = LogoShapes.ringPath
				path.reset()
				path.moveTo(275.57f, 49.22f)
				path.cubicTo(322.80f, 49.22f, 366.56f, 76.60f, 387.19f, 119.02f)
				path.lineTo(410.64f, 119.02f)
				path.cubicTo(388.40f, 63.55f, 335.54f, 27.81f, 275.57f, 27.81f)
				path.cubicTo(215.97f, 27.81f, 163.24f, 63.25f, 140.81f, 118.25f)
				path.lineTo(164.34f, 118.25f)
				path.cubicTo(185.41f, 75.66f, 227.97f, 49.22f, 275.57f, 49.22f)
				path.close()
				path.moveTo(410.42f, 227.62f)
				path.lineTo(386.91f, 227.62f)
				path.cubicTo(365.86f, 270.32f, 323.25f, 296.83f, 275.57f, 296.83f)
				path.cubicTo(228.31f, 296.83f, 184.57f, 269.44f, 163.94f, 227.01f)
				path.lineTo(140.48f, 227.01f)
				path.cubicTo(162.72f, 282.48f, 215.58f, 318.24f, 275.57f, 318.24f)
				path.cubicTo(335.26f, 318.24f, 388.02f, 282.72f, 410.42f, 227.62f)
				path.close()
			}
			paint.reset()
			paint.setFlags(Paint.ANTI_ALIAS_FLAG)
			paint.setStyle(Paint.Style.FILL)
			paint.setColor(color)
			canvas.drawPath(path, paint)
			// Letters
			run {
				// T
				run {
					// All letters share roughly the same vertical band, about y 142 to 204, and
					// are laid out left to right across x 38 to 672.
					LogoShapes.tBounds.set(38.04f, 141.96f, 87.46f, 203.63f)
					path = LogoShapes.tPath
					path.reset()
					path.moveTo(87.46f, 152.70f)
					path.lineTo(87.46f, 141.96f)
					path.lineTo(38.04f, 141.96f)
					path.lineTo(38.04f, 152.70f)
					path.lineTo(56.02f, 152.70f)
					path.lineTo(56.02f, 203.63f)
					path.lineTo(69.47f, 203.63f)
					path.lineTo(69.47f, 152.70f)
					path.lineTo(87.46f, 152.70f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// N
				run {
					LogoShapes.nBounds.set(151.33f, 142.04f, 203.47f, 203.63f)
					path = LogoShapes.nPath
					path.reset()
					path.moveTo(196.70f, 148.20f)
					path.cubicTo(192.25f, 144.21f, 186.07f, 142.04f, 179.09f, 142.04f)
					path.cubicTo(179.09f, 142.04f, 179.09f, 142.04f, 179.09f, 142.04f)
					path.lineTo(179.09f, 142.04f)
					path.lineTo(151.33f, 142.04f)
					path.lineTo(151.33f, 203.63f)
					path.lineTo(164.11f, 203.63f)
					path.lineTo(164.11f, 153.23f)
					path.cubicTo(164.11f, 153.23f, 178.83f, 153.23f, 179.09f, 153.23f)
					path.cubicTo(186.35f, 153.23f, 190.70f, 157.12f, 190.70f, 163.53f)
					path.lineTo(190.70f, 203.63f)
					path.lineTo(203.47f, 203.63f)
					path.lineTo(203.47f, 163.79f)
					path.cubicTo(203.47f, 157.63f, 201.07f, 152.10f, 196.70f, 148.20f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// E
				run {
					LogoShapes.cBounds.set(96.73f, 141.69f, 140.03f, 204.65f)
					path = LogoShapes.cPath
					path.reset()
					path.moveTo(109.05f, 167.55f)
					path.lineTo(135.27f, 167.55f)
					path.lineTo(135.27f, 178.72f)
					path.lineTo(109.05f, 178.72f)
					path.lineTo(109.05f, 184.79f)
					path.cubicTo(109.05f, 190.60f, 111.38f, 192.87f, 117.26f, 192.87f)
					path.lineTo(140.03f, 192.87f)
					path.lineTo(140.03f, 204.65f)
					path.lineTo(117.17f, 204.65f)
					path.cubicTo(103.82f, 204.65f, 96.73f, 196.70f, 96.73f, 184.61f)
					path.lineTo(96.73f, 161.75f)
					path.cubicTo(96.73f, 149.67f, 103.82f, 141.69f, 117.17f, 141.69f)
					path.lineTo(140.03f, 141.69f)
					path.lineTo(140.03f, 153.48f)
					path.lineTo(117.26f, 153.48f)
					path.cubicTo(111.38f, 153.48f, 109.05f, 155.66f, 109.05f, 161.47f)
					path.lineTo(109.05f, 167.55f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// D
				run {
					LogoShapes.dBounds.set(347.08f, 142.41f, 402.13f, 204.11f)
					path = LogoShapes.dPath
					path.reset()
					// The outer outline and the inner counter run in opposite directions, so under
					// the path's default winding fill rule the inner subpath is cut out as a hole
					// rather than filled.
					path.moveTo(395.09f, 148.30f)
					path.cubicTo(390.53f, 144.24f, 384.01f, 142.41f, 376.79f, 142.41f)
					path.lineTo(347.08f, 142.41f)
					path.lineTo(347.08f, 204.11f)
					path.lineTo(376.79f, 204.11f)
					path.cubicTo(384.01f, 204.11f, 390.53f, 202.30f, 395.09f, 198.21f)
					path.cubicTo(402.87f, 191.29f, 402.11f, 182.27f, 402.11f, 173.01f)
					path.cubicTo(402.11f, 163.73f, 402.87f, 155.24f, 395.09f, 148.30f)
					path.close()
					path.moveTo(385.66f, 189.56f)
					path.cubicTo(383.32f, 192.06f, 380.21f, 193.37f, 375.54f, 193.37f)
					path.lineTo(360.60f, 193.37f)
					path.lineTo(360.60f, 153.17f)
					path.lineTo(375.54f, 153.17f)
					path.cubicTo(380.21f, 153.17f, 383.32f, 154.47f, 385.66f, 156.98f)
					path.cubicTo(388.19f, 159.75f, 388.58f, 163.64f, 388.58f, 173.01f)
					path.cubicTo(388.58f, 182.37f, 388.19f, 186.78f, 385.66f, 189.56f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// I
				run {
					LogoShapes.barBounds.set(527.48f, 142.41f, 540.92f, 204.11f)
					path = LogoShapes.barPath
					path.reset()
					// This path is built from barBounds' corners, so the bounds must be set first;
					// changing them moves the bar.
					path.moveTo(LogoShapes.barBounds.left, LogoShapes.barBounds.top)
					path.lineTo(LogoShapes.barBounds.right, LogoShapes.barBounds.top)
					path.lineTo(LogoShapes.barBounds.right, LogoShapes.barBounds.bottom)
					path.lineTo(LogoShapes.barBounds.left, LogoShapes.barBounds.bottom)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// G
				run {
					LogoShapes.gBounds.set(554.06f, 142.11f, 604.78f, 204.40f)
					path = LogoShapes.gPath
					path.reset()
					path.moveTo(604.78f, 178.77f)
					path.lineTo(604.78f, 169.82f)
					path.lineTo(579.09f, 169.82f)
					path.lineTo(579.09f, 179.80f)
					path.lineTo(591.59f, 179.80f)
					path.lineTo(591.59f, 182.12f)
					path.cubicTo(591.59f, 185.31f, 590.74f, 188.06f, 588.54f, 190.28f)
					path.cubicTo(586.35f, 192.45f, 583.09f, 193.74f, 579.09f, 193.74f)
					path.cubicTo(575.45f, 193.74f, 572.50f, 192.54f, 570.57f, 190.56f)
					path.cubicTo(568.00f, 187.97f, 567.33f, 185.04f, 567.33f, 173.26f)
					path.cubicTo(567.33f, 161.47f, 568.00f, 158.63f, 570.57f, 156.05f)
					path.cubicTo(572.50f, 154.07f, 575.45f, 152.77f, 579.09f, 152.77f)
					path.cubicTo(585.86f, 152.77f, 589.78f, 155.97f, 591.30f, 161.73f)
					path.lineTo(604.68f, 161.73f)
					path.cubicTo(602.86f, 151.40f, 594.84f, 142.11f, 579.09f, 142.11f)
					path.cubicTo(571.44f, 142.11f, 565.51f, 144.52f, 560.73f, 148.82f)
					path.cubicTo(553.86f, 155.01f, 554.06f, 162.68f, 554.06f, 173.26f)
					path.cubicTo(554.06f, 183.84f, 553.86f, 191.50f, 560.73f, 197.69f)
					path.cubicTo(565.51f, 202.00f, 571.62f, 204.40f, 579.09f, 204.40f)
					path.cubicTo(586.35f, 204.40f, 592.84f, 202.52f, 598.29f, 197.43f)
					path.cubicTo(603.06f, 192.97f, 604.78f, 187.63f, 604.78f, 178.77f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// N
				run {
					LogoShapes.hBounds.set(619.61f, 142.25f, 671.68f, 203.83f)
					path = LogoShapes.hPath
					path.reset()
					path.moveTo(664.93f, 148.41f)
					path.cubicTo(660.48f, 144.43f, 654.29f, 142.26f, 647.34f, 142.26f)
					path.lineTo(647.34f, 142.26f)
					path.lineTo(647.34f, 142.25f)
					path.lineTo(619.61f, 142.25f)
					path.lineTo(619.66f, 203.83f)
					path.lineTo(632.40f, 203.83f)
					path.lineTo(632.39f, 153.44f)
					path.cubicTo(632.39f, 153.44f, 647.07f, 153.43f, 647.34f, 153.43f)
					path.cubicTo(654.59f, 153.43f, 658.94f, 157.33f, 658.94f, 163.73f)
					path.lineTo(658.94f, 203.83f)
					path.lineTo(671.68f, 203.83f)
					path.lineTo(671.68f, 164.00f)
					path.cubicTo(671.68f, 157.85f, 669.25f, 152.30f, 664.93f, 148.41f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// S
				run {
					LogoShapes.sBounds.set(467.47f, 141.86f, 515.37f, 204.55f)
					path = LogoShapes.sPath
					path.reset()
					path.moveTo(510.06f, 172.79f)
					path.cubicTo(507.15f, 170.35f, 503.20f, 168.80f, 496.92f, 168.02f)
					path.lineTo(488.83f, 166.98f)
					path.cubicTo(486.02f, 166.63f, 483.79f, 165.68f, 482.44f, 164.55f)
					path.cubicTo(480.99f, 163.34f, 480.41f, 161.69f, 480.41f, 160.14f)
					path.cubicTo(480.41f, 155.89f, 485.58f, 152.39f, 492.73f, 152.39f)
					path.lineTo(492.73f, 152.39f)
					path.cubicTo(493.00f, 152.39f, 493.23f, 152.40f, 493.48f, 152.41f)
					path.cubicTo(493.48f, 152.40f, 493.48f, 152.38f, 493.50f, 152.38f)
					path.cubicTo(503.19f, 152.38f, 509.58f, 155.45f, 510.06f, 155.70f)
					path.lineTo(510.06f, 145.25f)
					path.cubicTo(505.79f, 143.03f, 501.64f, 141.86f, 491.97f, 141.86f)
					path.cubicTo(477.07f, 141.86f, 467.47f, 149.57f, 467.47f, 160.57f)
					path.cubicTo(467.47f, 165.77f, 469.11f, 169.75f, 472.40f, 172.69f)
					path.cubicTo(475.49f, 175.38f, 479.84f, 177.02f, 485.73f, 177.81f)
					path.lineTo(494.03f, 178.84f)
					path.cubicTo(497.22f, 179.28f, 498.75f, 179.87f, 500.11f, 181.01f)
					path.cubicTo(501.56f, 182.21f, 502.24f, 184.04f, 502.24f, 186.20f)
					path.cubicTo(502.24f, 191.13f, 496.95f, 194.01f, 489.03f, 194.01f)
					path.lineTo(489.06f, 194.03f)
					path.cubicTo(478.16f, 194.03f, 473.92f, 192.20f, 470.39f, 190.42f)
					path.lineTo(470.39f, 201.17f)
					path.cubicTo(474.64f, 203.39f, 482.92f, 204.54f, 489.59f, 204.54f)
					path.lineTo(489.88f, 204.55f)
					path.cubicTo(504.26f, 204.55f, 515.37f, 197.80f, 515.37f, 185.85f)
					path.cubicTo(515.37f, 180.40f, 513.73f, 175.90f, 510.06f, 172.79f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// E
				run {
					LogoShapes.eBounds.set(413.44f, 141.69f, 456.11f, 204.65f)
					path = LogoShapes.ePath
					path.reset()
					path.moveTo(425.58f, 167.55f)
					path.lineTo(451.42f, 167.55f)
					path.lineTo(451.42f, 178.72f)
					path.lineTo(425.58f, 178.72f)
					path.lineTo(425.58f, 184.79f)
					path.cubicTo(425.58f, 190.60f, 427.87f, 192.87f, 433.68f, 192.87f)
					path.lineTo(456.11f, 192.87f)
					path.lineTo(456.11f, 204.65f)
					path.lineTo(433.59f, 204.65f)
					path.cubicTo(420.42f, 204.65f, 413.44f, 196.70f, 413.44f, 184.61f)
					path.lineTo(413.44f, 161.75f)
					path.cubicTo(413.44f, 149.67f, 420.42f, 141.69f, 433.59f, 141.69f)
					path.lineTo(456.11f, 141.69f)
					path.lineTo(456.11f, 153.48f)
					path.lineTo(433.68f, 153.48f)
					path.cubicTo(427.87f, 153.48f, 425.58f, 155.66f, 425.58f, 161.47f)
					path.lineTo(425.58f, 167.55f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
				// tall
				run {
					// Spans x 238.37 to 292.65 and y 84.53 to 261.14, which places it inside the
					// ring, crossing the letter band.
					LogoShapes.tallBounds.set(238.37f, 84.53f, 292.65f, 261.14f)
					path = LogoShapes.tallPath
					path.reset()
					path.moveTo(292.65f, 261.14f)
					path.lineTo(258.86f, 261.14f)
					path.lineTo(258.86f, 115.83f)
					path.lineTo(238.37f, 115.83f)
					path.lineTo(238.37f, 84.53f)
					path.lineTo(292.65f, 84.53f)
					path.lineTo(292.65f, 261.14f)
					path.close()
				}
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				paint.setStyle(Paint.Style.FILL)
				paint.setColor(color)
				canvas.drawPath(path, paint)
			}
		}
		canvas.restore()
	}

	/**
	 * Draws a 15 by 20 padlock inside a 17 by 22 view box in two passes. The first renders the
	 * outline in an offscreen layer, shifted by values taken from the shadow style, then tints it
	 * with shadowColor. The second fills the same path with color, unshifted, on top of that
	 * shadow.
	 */
	fun drawLockIcon(canvas: Canvas, targetFrame: RectF?, resizing: ContentMode, color: Int, shadowColor: Int) {
		// Tracks the transforms applied inside the drawing, starting from identity and copied on
		// each nesting level, so the shadow step can undo and reapply them. It does not hold the
		// fitting translate and scale, which go only to the canvas.
		val matrixStack = Stack<Matrix>()
		matrixStack.push(Matrix())
		val paint = LockShapes.paint
		val shadow = LockShapes.shadow.configure(shadowColor, 2f, 2f, 0f)
		// This point stays at (0, 0), so the translations that use it leave both the canvas and
		// the tracked matrix unchanged.
		val points = PointF()
		canvas.save()
		// makePath
		run {
			matrixStack.push(Matrix(matrixStack.peek()))
			run {
				fitRect(resizing, LockShapes.viewBounds, targetFrame, LockShapes.frame)
				canvas.translate(LockShapes.frame.left, LockShapes.frame.top)
				// The lock occupies the top-left 15 by 20 units of the 17 by 22 box, leaving a
				// 2-unit margin on the right and bottom.
				canvas.scale(LockShapes.frame.width() / 17, LockShapes.frame.height() / 22)
			}
			val path: Path
			// Mask
			run {
				canvas.save()
				matrixStack.push(Matrix(matrixStack.peek()))
				run {
					canvas.translate(points.x, points.y)
					matrixStack.peek().postTranslate(points.x, points.y)
					// Lock
					run {
						LockShapes.lockBounds.set(0f, 0f, 15f, 20f)
						path = LockShapes.lockPath
						path.reset()
						path.moveTo(13.49f, 8.33f)
						path.lineTo(12.75f, 8.33f)
						path.lineTo(12.75f, 5.39f)
						path.cubicTo(12.75f, 2.42f, 10.32f, 0f, 7.34f, 0f)
						path.cubicTo(4.35f, 0f, 1.93f, 2.42f, 1.93f, 5.39f)
						path.lineTo(1.93f, 8.33f)
						path.lineTo(1.51f, 8.33f)
						path.cubicTo(0.68f, 8.33f, 0f, 9.01f, 0f, 9.84f)
						path.lineTo(0f, 18.50f)
						path.cubicTo(0f, 19.33f, 0.68f, 20f, 1.51f, 20f)
						path.lineTo(13.49f, 20f)
						path.cubicTo(14.32f, 20f, 15f, 19.33f, 15f, 18.50f)
						path.lineTo(15f, 9.84f)
						path.cubicTo(15f, 9.01f, 14.32f, 8.33f, 13.49f, 8.33f)
						path.close()
						// The keyhole and, after it, the shackle opening both wind opposite to the
						// outer outline, so the default winding fill leaves them as holes.
						path.moveTo(8.12f, 14.13f)
						path.lineTo(8.55f, 16.57f)
						path.lineTo(7.5f, 16.57f)
						path.lineTo(6.45f, 16.57f)
						path.lineTo(6.88f, 14.13f)
						path.cubicTo(6.57f, 13.93f, 6.37f, 13.58f, 6.37f, 13.19f)
						path.cubicTo(6.37f, 12.57f, 6.87f, 12.06f, 7.5f, 12.06f)
						path.cubicTo(8.12f, 12.06f, 8.63f, 12.57f, 8.63f, 13.19f)
						path.cubicTo(8.63f, 13.58f, 8.41f, 13.91f, 8.11f, 14.11f)
						path.lineTo(8.12f, 14.13f)
						path.close()
						path.moveTo(10.46f, 8.33f)
						path.lineTo(4.22f, 8.33f)
						path.lineTo(4.22f, 5.39f)
						path.cubicTo(4.22f, 3.67f, 5.62f, 2.28f, 7.34f, 2.28f)
						path.cubicTo(9.06f, 2.28f, 10.46f, 3.67f, 10.46f, 5.39f)
						path.lineTo(10.46f, 8.33f)
						path.close()
					}
				}
				val shadowStyle = shadow
				paint.reset()
				paint.setFlags(Paint.ANTI_ALIAS_FLAG)
				// Opens an offscreen layer at full opacity, so the shadow is built and masked in
				// isolation and reaches the canvas only when this layer is restored.
				canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG)
				matrixStack.push(Matrix(matrixStack.peek()))
				run {
					val temp = Matrix()
					// Concatenating the inverse of the tracked matrix, offsetting, then
					// concatenating the matrix again applies the offset in the space the tracked
					// matrix starts from. With the matrix holding only the zero translation, the
					// net effect is a plain translate.
					matrixStack.peek().invert(temp)
					canvas.concat(temp)
					canvas.translate(shadowStyle!!.width, shadowStyle.alpha)
					canvas.concat(matrixStack.peek())
					val layerPaint = LockShapes.layerPaint
					layerPaint.set(paint)
					shadowStyle.applyBlur(layerPaint)
					canvas.drawPath(path, layerPaint)
					// The path drawn above is the mask. saveLayer gives the nested layer this
					// SRC_IN paint, and drawColor floods the nested layer with the shadow colour.
					// On restore, SRC_IN keeps that colour only where the outer layer already has
					// coverage from the path, tinting the silhouette instead of filling the whole
					// area.
					layerPaint.setXfermode(SrcInXfermode.xfermode)
					canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
					matrixStack.push(Matrix(matrixStack.peek()))
					run {
						canvas.drawColor(shadowStyle.color)
					}
					matrixStack.pop()
					canvas.restore()
				}
				matrixStack.pop()
				canvas.restore()
			}
			// The shifted layer has been restored by this point, so the fill is drawn without the
			// shadow offset and lands on top of the shadow. Reusing paint works because it was
			// reset before the shadow pass; only style and colour are set here.
			paint.setStyle(Paint.Style.FILL)
			paint.setColor(color)
			canvas.drawPath(path, paint)
			matrixStack.pop()
			canvas.restore()
		}
		matrixStack.pop()
		canvas.restore()
	}

	/**
	 * Writes into result where a box of rect's size should go inside target under the given mode,
	 * without changing rect or target. The draw methods read result back to build their canvas
	 * transform.
	 */
	fun fitRect(behavior: ContentMode, rect: RectF, target: RectF?, result: RectF) {
		// RectF equality compares coordinates, so a target identical to the view box, or no target
		// at all, yields the view box unchanged at its natural position.
		if (rect == target || target == null) {
			result.set(rect)
			return
		} else if (behavior == ContentMode.Stretch) {
			result.set(target)
			return
		}
		// Taking absolute values means a rect whose left exceeds its right still yields positive
		// scale factors and sizes.
		val widthScale = Math.abs(target.width() / rect.width())
		val heightScale = Math.abs(target.height() / rect.height())
		val scale = when (behavior) {
			ContentMode.AspectFit -> Math.min(widthScale, heightScale)
			ContentMode.AspectFill -> Math.max(widthScale, heightScale)
			ContentMode.Center -> 1f
			else -> 0f
		}
		val width = Math.abs(rect.width() * scale)
		val height = Math.abs(rect.height() * scale)
		// Centres the scaled box on the target; for example, a 700 by 350 box in Center mode
		// inside a 300 by 300 target at the origin gives (-200, -25, 500, 325), overflowing the
		// target on both sides.
		result.set(target.centerX() - width / 2f, target.centerY() - height / 2,
				target.centerX() + width / 2, target.centerY() + height / 2)
	}

	/**
	 * Holds the logo's paint, view box, fitted frame and one path with its bounds per shape.
	 * Because each draw call rewrites these shared objects in place, logo draws must not overlap.
	 */
	private object LogoShapes {
		val paint = Paint()
		val viewBox = RectF(0f, 0f, 700f, 350f)
		val frame = RectF()
		val ringBounds = RectF()
		val ringPath = Path()
		val tBounds = RectF()
		val tPath = Path()
		val nBounds = RectF()
		val nPath = Path()
		val cBounds = RectF()
		val cPath = Path()
		val dBounds = RectF()
		val dPath = Path()
		val barBounds = RectF()
		val barPath = Path()
		val gBounds = RectF()
		val gPath = Path()
		val hBounds = RectF()
		val hPath = Path()
		val sBounds = RectF()
		val sPath = Path()
		val eBounds = RectF()
		val ePath = Path()
		val tallBounds = RectF()
		val tallPath = Path()
	}

	/**
	 * Shared state for drawArrowIcon, rewritten on every call in the same way as the logo objects.
	 */
	private object CrossShapes {
		val paint = Paint()
		val viewBox = RectF(0f, 0f, 472f, 38f)
		val frame = RectF()
		val topRightBounds = RectF()
		val topRightPath = Path()
		val bottomLeftBounds = RectF()
		val bottomLeftPath = Path()
		val bottomRightBounds = RectF()
		val bottomRightPath = Path()
		val topLeftBounds = RectF()
		val topLeftPath = Path()
		val centerBounds = RectF()
		val centerPath = Path()
		val center2Bounds = RectF()
		val center2Path = Path()
		val lineBounds = RectF()
		val linePath = Path()
	}

	/**
	 * Shared state for drawLockIcon; layerPaint is kept apart from paint because it receives the
	 * blur and SRC_IN transfer mode, which the final fill must not pick up.
	 */
	private object LockShapes {
		val paint = Paint()
		val layerPaint = Paint()
		val shadow = StrokeStyle()
		val viewBounds = RectF(0f, 0f, 17f, 22f)
		val frame = RectF()
		val lockBounds = RectF()
		val lockPath = Path()
	}

	/**
	 * A single SRC_IN transfer mode instance, reused by every lock draw instead of being created
	 * per call.
	 */
	private object SrcInXfermode {
		val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
	}
}
