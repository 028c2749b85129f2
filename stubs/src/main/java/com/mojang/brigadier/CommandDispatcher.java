// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (plain, for the favoriteitems host).
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Walks the tree word by word (literals before arguments, branches the source may not use skipped),
    // then runs the command of the node the input ends on.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace", input, reader.getCursor());
                }
                reader.skip();
            }
            List<CommandNode<S>> candidates = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode) candidates.add(child);
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode)) candidates.add(child);
            }
            int start = reader.getCursor();
            CommandSyntaxException firstError = null;
            CommandNode<S> matched = null;
            // This takes the first child that parses and never returns to try a sibling when a
            // later word fails, whereas Brigadier parses every usable branch and keeps the best
            // one; redirects are not followed here either.
            for (CommandNode<S> child : candidates) {
                if (!child.canUse(source)) continue;
                Map<String, Object> parsed = new LinkedHashMap<>();
                try {
                    child.parse(reader, parsed);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument", input, reader.getCursor());
                    }
                    arguments.putAll(parsed);
                    matched = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (firstError == null && !(child instanceof LiteralCommandNode)) firstError = e;
                    reader.setCursor(start);
                }
            }
            if (matched == null) {
                if (firstError != null) throw firstError;
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", input, start);
            }
            node = matched;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
