/*
 * Runs a script loop. execute evaluates onStart once, then repeatedly checks onCondition, runs
 * body and evaluates onEnd. A body result flagged as break ends the loop, and one flagged as
 * return is handed back unchanged. Otherwise the loop finishes with a fresh ExecutionResult
 * holding null. equals, hashCode and toString cover all four parts, and equals treats a null part
 * as equal only to null.
 */
package com.ironsource.adqualitysdk.sdk.events;

import com.ironsource.adqualitysdk.sdk.StringFog;

/**
 * A node that repeatedly executes a sub-tree until a condition is found to be false.
 */
public final class WhileLoopNode extends ScriptNode {

    public final Expression onStart;

    /**
     * Required: execute calls it without a null check, unlike onStart and onEnd, which may be
     * null.
     */
    public final Expression onCondition;

    public final Expression onEnd;

    public final ScriptNode body;

    public WhileLoopNode(
            Expression onStart,
            Expression onCondition,
            Expression onEnd,
            ScriptNode body
    ) {
        this.onStart = onStart;
        this.onCondition = onCondition;
        this.onEnd = onEnd;
        this.body = body;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        // super.equals decides whether the other object is compatible before the cast below treats
        // it as a WhileLoopNode.
        if (!super.equals(object)) {
            return false;
        }

        WhileLoopNode whileLoopNode = (WhileLoopNode)object;

        return (onStart != null ? onStart.equals(whileLoopNode.onStart) : whileLoopNode.onStart == null)
                && (onCondition != null ? onCondition.equals(whileLoopNode.onCondition) : whileLoopNode.onCondition == null)
                && (onEnd != null ? onEnd.equals(whileLoopNode.onEnd) : whileLoopNode.onEnd == null)
                && (body != null ? body.equals(whileLoopNode.body) : whileLoopNode.body == null);
    }

    @Override
    public final int hashCode() {
        // Example: with every part null the result is 0; with only body set it is body.hashCode(),
        // since the three multiplications by 31 act on 0.
        int result = onStart != null ? onStart.hashCode() : 0;
        result = 31 * result + (onCondition != null ? onCondition.hashCode() : 0);
        result = 31 * result + (onEnd != null ? onEnd.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringFog.decrypt("", ""));
        if (onStart != null) {
            sb.append(onStart);
        }
        sb.append(StringFog.decrypt("", ""));
        sb.append(onCondition);
        sb.append(StringFog.decrypt("", ""));
        if (onEnd != null) {
            sb.append(onEnd);
        }
        sb.append(StringFog.decrypt("", ""));
        sb.append(body);
        return sb.toString();
    }

    @Override
    public final int getSize() {
        // Size comes from body alone; the three expressions add nothing.
        return body.getSize();
    }

    @Override
    public final int getStartIndex(ScriptContext context) {
        return 0;
    }

    @Override
    public final ExecutionResult execute(ScriptContext context, ScriptFrame frame) {

        if (onStart != null) {
            onStart.evaluate(context, frame);
        }

        while (onCondition.evaluate(context, frame).isTrue()) {

            ExecutionResult r = body.evaluate(context, frame);

            // Break is checked before return, so a result flagged both ways stops the loop, and a
            // fresh null result is returned instead of r. onEnd is skipped on the iteration that
            // breaks or returns.
            if (r.isBreak) {
                break;
            }

            if (r.isReturn) {
                return r;
            }

            if (onEnd != null) {
                onEnd.evaluate(context, frame);
            }
        }

        // Reached when the condition turns false or after a break; the body's last result is not
        // passed on.
        return new ExecutionResult(null);
    }

}
