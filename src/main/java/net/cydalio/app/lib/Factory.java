/*
 * Supplies values of type T on demand; SpanPool uses it to make new spans.
 */
package net.cydalio.app.lib;

public interface Factory<T> {

  T create();

}
