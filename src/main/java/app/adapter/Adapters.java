/*
 * Holds one shared instance of this member-less adapter and one shared instance of its nested
 * factory.
 */
package app.adapter;

public class Adapters<R>  implements TypeAdapter<R> {


  public static final Adapters<?> EMPTY = new Adapters<>();

  public static final TypeFactory<?> NULL_FACTORY = new NullAdapter<>();


  public static class NullAdapter<R> implements TypeFactory<R> {
  }
}
