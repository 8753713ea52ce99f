package it.sephiroth.android.library.imagezoom;

import android.graphics.RectF;

/**
 * Scrolls the view by a total distance over time, then re-centers it.
 */
class f implements Runnable {

	// duration of the animation in ms
	private final double d;
	// start time in ms
	private final long e;
	// total distance along x
	private final double f;
	// total distance along y
	private final double g;
	final ImageViewTouchBase c;
	// distance already applied along x
	double a;
	// distance already applied along y
	double b;

	f( ImageViewTouchBase imageViewTouchBase,

	final double durationMs, final long startTime, final double targetX,
			final double targetY )

	{
		this.c = imageViewTouchBase;

		this.d = durationMs;
		this.e = startTime;
		this.f = targetX;
		this.g = targetY;
		this.a = 0;
		this.b = 0;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		double currentMs = Math.min( this.d, now - this.e );

		// The x and y offsets come from c.k.a using the same elapsed time and duration, so both
		// axes move in step.
		double newX = this.c.k.a( currentMs, 0, this.f,
				this.d );
		double newY = this.c.k.a( currentMs, 0, this.g,
				this.d );
		// Only the change since the last frame is passed on, because a and b hold what has already
		// been applied.
		this.c.a( newX - this.a, newY - this.b );

		this.a = newX;
		this.b = newY;

		// Reposts itself each frame until the elapsed time reaches d; Math.min above caps the last
		// frame at exactly d.
		if ( currentMs < this.d ) {
			this.c.o.post( this );
		} else {
			// After the last frame, a nonzero offset from c.a is applied through c.d to re-center.
			RectF centerRect = this.c.a( this.c.m, true, true );
			if ( centerRect.left != 0 || centerRect.top != 0 )
				this.c.d( centerRect.left, centerRect.top );
		}
	}
}
