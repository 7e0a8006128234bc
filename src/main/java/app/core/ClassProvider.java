/*
 * A typed object that also reports a Class through getType.
 */
package app.core;

public interface ClassProvider extends TypedObject {
    Class getType();
}
