/*
 * Fills preset sort values for an id: ids 1 and 2 set o1 8 and o3 9, with 2 also marking the
 * folder fixed, and any other id, including 0, gets o1 2.
 */
package elsaren.copyhistory.keep;

public final class TreeDataPreset extends TreeData {
    public TreeDataPreset(int id) {
        super();
        switch (id) {
            case 1:
                this.o1 = 8;
                this.o2 = 0;
                this.o3 = 9;
                break;
            case 2:
                this.o1 = 8;
                this.o2 = 0;
                this.o3 = 9;
                this.pr = true;
                break;
            default:
                this.o1 = 2;
                this.o2 = 0;
                this.o3 = 9;
                break;
        }
    }
}
