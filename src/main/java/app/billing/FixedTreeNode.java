/*
 * A TreeNode built from three fixed resource ids, with an empty key and no children; the
 * constructor takes the name id first and the message id second.
 */
package app.billing;

public final class FixedTreeNode implements TreeNode{
    public final int messageRes;
    public final int nameRes;
    public final int descriptionRes;

    public FixedTreeNode(final int nameRes, final int messageRes, final int descriptionRes){
        this.nameRes = nameRes;
        this.messageRes = messageRes;
        this.descriptionRes = descriptionRes;
    }

    @Override
    public final int getMessageRes() {
        return this.messageRes;
    }

    @Override
    public final int getNameRes() {
        return this.nameRes;
    }

    @Override
    public final String getKey() {
        return "";
    }

    @Override
    public final int getDescriptionRes() {
        return this.descriptionRes;
    }

    @Override
    public final TreeNode[] getChildren() {
        // Null rather than an empty array, so callers must check before iterating.
        return null;
    }
}
