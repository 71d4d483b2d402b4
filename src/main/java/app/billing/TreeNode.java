/*
 * Common view of a product or menu node: three resource ids, a key and optional child nodes.
 */
package app.billing;

public interface TreeNode{
    int getMessageRes();
    int getNameRes();
    String getKey();
    int getDescriptionRes();
    TreeNode[] getChildren();
}
