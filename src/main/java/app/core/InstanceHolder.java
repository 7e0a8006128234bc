/*
 * Holds one InstanceFactory shared by every user of this interface.
 */
package app.core;

public interface InstanceHolder {
    InstanceFactory instance = new InstanceFactory();
}
