/*
 * Callback contract through which the player service reports playback state.
 */
package android;

/** Listener of the player service: a() stopped, b() buffering, c() playing, d() close. */
public interface zi {

	void a();

	void b();

	void c();

	void d();
}
