// Stand-in for the com.tandong.sa bundle (no registry serves it): captures the type argument of
// an anonymous subclass, as new TypeToken<List<X>>() {}.getType() expects.
package com.tandong.sa.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
	private final Type type;

	protected TypeToken() {
		// Without a direct type argument this cast throws ClassCastException, where Gson's
		// TypeToken reports a missing type parameter instead.
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
