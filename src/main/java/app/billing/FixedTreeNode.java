package app.billing;

public final class FixedTreeNode implements TreeNode{
    public final int indent;
    public final int depth;
    public final int width;

    public FixedTreeNode(final int depth, final int indent, final int width){
        this.depth = depth;
        this.indent = indent;
        this.width = width;
    }

    @Override
    public final int getIndent() {
        return this.indent;
    }

    @Override
    public final int getDepth() {
        return this.depth;
    }

    @Override
    public final String getKey() {
        return "";
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final TreeNode[] getChildren() {
        return null;
    }
}
