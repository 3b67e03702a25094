/*
 * Holds two public, mutable values and compares pairs by the equality of their components, so
 * equal pairs also hash alike.
 */
package app.update.request;

public class Pair<F, S>{
	public F first;
	public S second;
	
	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean equals(final Object o) {
	    if (o == this) return true;
	    if (!(o instanceof Pair)) return false;
	    final Pair<F, S> other;
	    try {
	        other = (Pair<F, S>) o;
	    } catch (final ClassCastException e) {
	        return false;
	    }
	    return first.equals(other.first) && second.equals(other.second);
	}

	@Override
	public int hashCode() {
	    // Seeds with 17 and folds in each component with multiplier 31, so swapping first and
	    // second usually changes the hash.
	    return (17 * 31 + first.hashCode()) * 31 + second.hashCode();
	}
}
