package app.billing;

public class ProductEntry implements TreeNode{
    public final String key;//商品ID
    public final int indent;
    public final int width;
    public final int depth;
    public String label;
    public TreeNode[] children;

    public ProductEntry(final String key, final int depth, final int indent, final int width){
        this.key = key;
        this.depth = depth;
        this.indent = indent;
        this.width = width;
    }

    @Override
    public final int getIndent() { return this.indent;}

    @Override
    public final int getDepth() { return this.depth;}

    @Override
    public final String getKey() { return this.key;}

    @Override
    public final int getWidth() { return this.width;}

    @Override
    public final TreeNode[] getChildren() { return this.children;}
}
