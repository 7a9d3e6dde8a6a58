package renmera;

/**
 * Adds no uniforms and no shader key of its own. Drawing, shader choice and uniforms all come from
 * OneInputFilter.
 */
public class PassthroughNode extends OneInputFilter {

    private boolean enabled;
    private String simpleName;
    private String className;

    public PassthroughNode() {
        String simpleName = this.getClass().getSimpleName();
        Intrinsics.b(simpleName, "javaClass.simpleName");
        this.simpleName = simpleName;
        String name = this.getClass().getName();
        Intrinsics.b(name, "javaClass.name");
        this.className = name;
    }

    @Override
    public String getSimpleName2() {
        return this.simpleName;
    }

    @Override
    public boolean isUpDownFlip() {
        return this.enabled;
    }

    @Override
    public void setUpDownFlip(boolean z) {
        this.enabled = z;
    }
}
