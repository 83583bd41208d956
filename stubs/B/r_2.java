package B;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for Compose's ComposerImpl, the core of the Compose stand-in: it runs composables as
 * plain Android views. Groups (T, S, U) give every remembered value and every view a position
 * by call path; a pass that no longer reaches a position forgets it, disposing a remembered B.O_2.
 * A state write runs the whole composition again on the main thread. Start with setContent.
 */
public final class r_2 implements n_2 {
    private static final List<r_2> live = new CopyOnWriteArrayList<>();
    private static final s0_2 locals = new s0_2();

    /** The applier. */
    public final e_2 a = new e_2();
    /** Inserting: the node just started is new. */
    public boolean O;
    /** Compound key hash of the current group. */
    public int P;
    /** The button whose label the composition is writing, else null. */
    public TextView label;

    private final ViewGroup host;
    private final Context context;
    private final Function2 content;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, Object> slots = new HashMap<>();
    private final HashSet<String> used = new HashSet<>();
    private final ArrayDeque<Group> groups = new ArrayDeque<>();
    private final ArrayDeque<Node> nodes = new ArrayDeque<>();
    private volatile boolean scheduled;

    private r_2(ViewGroup host, Function2 content) {
        this.host = host;
        this.context = host.getContext();
        this.content = content;
    }

    /**
     * Composes content (invoked with this composer and 0) into host now, and again after each
     * state write until dispose. Runs on the main thread.
     */
    public static r_2 setContent(ViewGroup host, Function2 content) {
        r_2 composer = new r_2(host, content);
        live.add(composer);
        composer.recompose();
        return composer;
    }

    /** Runs the composition again now. */
    public void recompose() {
        scheduled = false;
        if (!live.contains(this)) return;
        used.clear();
        groups.clear();
        groups.push(new Group(""));
        content(host, () -> content.invoke(this, 0));
        forget(false);
    }

    /** Leaves the composition: every remembered value is forgotten and the views removed. */
    public void dispose() {
        live.remove(this);
        forget(true);
        host.removeAllViews();
    }

    static void invalidate() {
        for (r_2 composer : live) {
            if (!composer.scheduled) {
                composer.scheduled = true;
                composer.main.post(composer::recompose);
            }
        }
    }

    private void forget(boolean all) {
        List<Object> gone = new ArrayList<>();
        for (Iterator<Map.Entry<String, Object>> it = slots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> slot = it.next();
            if (all || !used.contains(slot.getKey())) {
                gone.add(slot.getValue());
                it.remove();
            }
        }
        for (Object value : gone) {
            if (value instanceof O_2) ((O_2) value).a();
        }
    }

    private void start(int key) {
        Group parent = groups.peek();
        String path = parent.path + "/" + key + "." + parent.seen.merge(key, 1, Integer::sum);
        groups.push(new Group(path));
        P = path.hashCode();
    }

    /** startRestartGroup */
    public void T(int key) {
        start(key);
    }

    /** startReplaceableGroup */
    public void S(int key) {
        start(key);
    }

    /** startReusableNode */
    public void U() {
        start(125);
        O = !slots.containsKey(groups.peek().path + ":node");
    }

    /** end: true ends a node, placing its children in its view. */
    public void s(boolean isNode) {
        if (isNode) nodes.pop().sync();
        groups.pop();
    }

    /** endRestartGroup: the composition always runs again from its root, so no group keeps a scope. */
    public x0_2 u() {
        groups.pop();
        return null;
    }

    /** changed: nothing is skipped, so every argument counts as changed. */
    public boolean i(Object value) {
        return true;
    }

    /** skipping: never. */
    public boolean z() {
        return false;
    }

    /** skipToGroupEnd: unused, as z is always false. */
    public void N() {
    }

    /** consume: a composition local is a function of the host's context. */
    public Object m(Object local) {
        return ((Function1) local).invoke(context);
    }

    /** rememberedValue: the value at the next position, or B.m_2.a when there is none. */
    public Object I() {
        Group group = groups.peek();
        String key = group.path + ":" + group.slot++;
        used.add(key);
        return slots.containsKey(key) ? slots.get(key) : m_2.a;
    }

    /** updateRememberedValue: replaces the value I just read. */
    public void c0(Object value) {
        Group group = groups.peek();
        slots.put(group.path + ":" + (group.slot - 1), value);
    }

    /** currentCompositionLocalMap */
    public s0_2 p() {
        return locals;
    }

    /** createNode */
    public void o(h0.j_2 factory) {
        Node node = factory.a();
        slots.put(groups.peek().path + ":node", node);
        enter(node);
    }

    /** useNode */
    public void f0() {
        enter((Node) slots.get(groups.peek().path + ":node"));
    }

    private void enter(Node node) {
        used.add(groups.peek().path + ":node");
        node.parent = nodes.peek();
        node.kids.clear();
        nodes.push(node);
    }

    /** Gives the current node its view (made by policy the first time) and places it in its parent. */
    public void layout(f0.I_2 policy) {
        Node node = nodes.peek();
        if (node.view == null) node.view = policy.a(context);
        place(node.view, node.parent, null);
    }

    /** Applies modifier to the current node's view. */
    public void modify(N.q_2 modifier) {
        Node node = nodes.peek();
        modifier.a(node.view, node.parent.view);
    }

    /** Places a leaf view, made by make the first time this position is reached, in the current node. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int key, Function<Context, V> make, N.q_2 modifier) {
        S(key);
        Object view = I();
        if (view == m_2.a) {
            view = make.apply(context);
            c0(view);
        }
        s(false);
        place((View) view, nodes.peek(), modifier);
        return (V) view;
    }

    /** Runs body with group as the node its views are placed in. */
    public void content(ViewGroup group, Runnable body) {
        Node node = new Node();
        node.view = group;
        node.parent = nodes.peek();
        nodes.push(node);
        body.run();
        nodes.pop().sync();
    }

    private static void place(View view, Node parent, N.q_2 modifier) {
        view.setLayoutParams(parent.view instanceof LinearLayout
                ? new LinearLayout.LayoutParams(-2, -2) : new FrameLayout.LayoutParams(-2, -2));
        if (modifier != null) modifier.a(view, parent.view);
        parent.kids.add(view);
    }

    private static final class Group {
        final String path;
        final HashMap<Integer, Integer> seen = new HashMap<>();
        int slot;

        Group(String path) {
            this.path = path;
        }
    }

    /** A layout node: its view, made by its measure policy, and the views placed in it this pass. */
    public static final class Node {
        ViewGroup view;
        Node parent;
        final ArrayList<View> kids = new ArrayList<>();

        void sync() {
            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                if (!kids.contains(view.getChildAt(i))) view.removeViewAt(i);
            }
            for (int i = 0; i < kids.size(); i++) {
                View kid = kids.get(i);
                if (view.getChildAt(i) == kid) continue;
                if (kid.getParent() != null) ((ViewGroup) kid.getParent()).removeView(kid);
                view.addView(kid, i);
            }
        }
    }
}
