// Stand-in for Minecraft 1.21.1's net.minecraft.world.food.FoodProperties (plain, for the favoriteitems host).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
