import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** Prints res/values/public.xml: R.java's id for each resource that res/ defines, so aapt keeps R.java's numbers. */
public class PublicXml {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> rIds = new TreeMap<>();
        String type = null;
        Matcher m;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if ((m = Pattern.compile("static final class (\\w+)").matcher(line)).find()) type = m.group(1);
            else if (type != null && (m = Pattern.compile("static int (\\w+) = (-?\\d+);").matcher(line)).find())
                rIds.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.parseInt(m.group(2)));
        }
        Set<String> defined = new TreeSet<>();
        Path res = Path.of(args[1]);
        Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|bool|integer|style|attr|plurals|array|item|declare-styleable)\\b([^>]*?)\\bname=\"([^\"]+)\"");
        Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String name = f.getFileName().toString();
                if (name.equals("public.xml") || name.endsWith(".new")) continue;
                String text = name.endsWith(".xml") ? Files.readString(f) : "";
                if (!dir.equals("values")) defined.add(dir + "/" + name.replaceAll("(\\.9)?\\.\\w+$", ""));
                else {
                    m = value.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1);
                        if (tag.equals("declare-styleable")) continue;
                        if (tag.equals("item")) {
                            Matcher t = itemType.matcher(m.group(2));
                            if (!t.find()) continue;
                            tag = t.group(1);
                        }
                        if (tag.endsWith("array")) tag = "array";
                        if (tag.equals("attr") && m.group(3).startsWith("android:")) continue;
                        defined.add(tag + "/" + m.group(3));
                    }
                }
                m = newId.matcher(text);
                while (m.find()) defined.add("id/" + m.group(1));
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/PublicXml.java from R.java: do not edit. -->\n<resources>\n");
        for (String d : defined) {
            String[] tn = d.split("/", 2);
            Integer id = rIds.getOrDefault(tn[0], Map.of()).get(tn[1].replace('.', '_'));
            if (id != null) out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], id));
        }
        System.out.print(out.append("</resources>\n"));
    }
}
