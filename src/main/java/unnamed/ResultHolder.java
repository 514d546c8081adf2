/*
 * kr subclass that always passes 1 as kr's second argument and keeps an ry3 detail.
 */
package unnamed;

public final class ResultHolder extends kr {

    public final ry3 detail;

    public ResultHolder(int type, final ry3 detail) {
        super(type, 1);
        this.detail = detail;
    }
}
