// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.vertex.PoseStack (plain, for the favoriteitems host).
// A real stack of JOML matrices; nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0f) {
                pose.normal.scale(-1.0f);
            }
        } else {
            pose.normal.scale(1.0f / x, 1.0f / y, 1.0f / z);
        }
    }

    public void mulPose(Quaternionf rotation) {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void pushPose() {
        Pose top = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        // This stub throws once only the base pose is left, unlike Minecraft, which removes it
        // anyway and leaves the stack empty.
        if (poseStack.size() <= 1) {
            throw new IllegalStateException("popPose with nothing pushed");
        }
        poseStack.removeLast();
    }

    public Pose last() {
        return poseStack.getLast();
    }

    public boolean clear() {
        return poseStack.size() == 1;
    }

    /** Host only: how many poses are on the stack (1 when balanced). */
    public int hostDepth() {
        return poseStack.size();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
