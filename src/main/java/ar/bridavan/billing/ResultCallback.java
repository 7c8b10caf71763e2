/*
 * Single-method callback that receives either a result or an error; NOOP discards both.
 */
package ar.bridavan.billing;

public interface ResultCallback<T> {
	void onResult(T result, Throwable error);

	// Callback that ignores its result
	public static ResultCallback NOOP = new ResultCallback() {
		@Override
		public void onResult(Object obj, Throwable e) {}
	};

}
