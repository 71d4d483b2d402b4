package app.billing;

public interface TreeNode{
    int getIndent();
    int getDepth();
    String getKey();
    int getWidth();
    TreeNode[] getChildren();
}
