package it.sephiroth.android.library.imagezoom;

/**
 * Animates the scale over the given duration.
 */
class g implements Runnable {

	final ImageViewTouchBase a;
	// duration of the animation in ms
	private final float b;
	// start time in ms
	private final long c;
	// total scale change
	private final float d;
	// scale at the start
	private final float e;
	// focus x
	private final float f;
	// focus y
	private final float g;

	g( final ImageViewTouchBase view,
			final float animationDuration, final long startTime,
			final float targetScale, final float x, final float y,
			final float scale ) {
		this.a = view;
		this.b = animationDuration;
		this.c = startTime;
		this.d = targetScale;
		this.e = x;
		this.f = y;
		this.g = scale;
	}

	@Override
	public void run() {
		
		long now = System.currentTimeMillis();
		// Elapsed time is capped at b, so the last frame uses exactly the full duration.
		float currentMs = Math.min( this.b, now
				- this.c );

		float newTarget = (float) this.a.k.b( currentMs, 0,
				this.d, this.b );
		// The value from a.k.b is passed with e added, along with f and g as the other two
		// arguments.
		this.a.b( newTarget + this.e, this.f, this.g );

		// Keeps reposting until the duration has passed, then settles the scale and calls a(true,
		// true).
		if ( currentMs < this.b ) {
			this.a.o.post( this );
		} else {
			this.a.a( this.a.getScale() );
			this.a.a(true, true);
		}
	}
}
