package com.tencent.calveno_2d_demo;

public final class ComposableWrapper extends v1.i_2 implements u1.e_2 {
    public final int mode;
    public final u1.a_2 $content;
    public final int $flags;

    public ComposableWrapper(u1.a_2 content, int flags, int mode) {
        super(2);
        this.mode = mode;
        $content = content;
        $flags = flags;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        j1.k_2 k_2Var = j1.k_2.a;
        int flags = this.$flags;
        u1.a_2 content = this.$content;
        B.n_2 composer = (B.n_2) obj;
        ((Number) obj2).intValue();
        switch (this.mode) {
            case 0:
                // Bit 0 is forced on before passing the flags, e.g. 4 becomes 5 and 5 stays 5.
                l1.b_2.b(content, composer, B.t_2.K0(flags | 1));
                break;
            default:
                LocalRenderScreenKt.LocalRenderScreen(content, composer, B.t_2.K0(flags | 1));
                break;
        }
        return k_2Var;
    }
}
