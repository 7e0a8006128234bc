/*
 * Concrete AbstractLambda that only passes on the arity it is given.
 */
package app.core;

public final class LambdaWithArity extends AbstractLambda {
    public LambdaWithArity(int arity) {
        super(arity);
    }
}
