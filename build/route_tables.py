#!/usr/bin/env python3
"""Writes the router's tables (ARouter$$Group$$*.java in the folder given, what ARouter's annotation processor would
make) from the route paths that the screens carry (@Route(path = "/g/x")), for the screens in the build (those not
listed in build/uncompiled.txt). build/prepare.sh runs it on every build.
Usage: route_tables.py OUT_FOLDER"""
import os, re, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, 'src/main/java')
out = sys.argv[1]
os.makedirs(out, exist_ok=True)
excluded = set(l.strip() for l in open(os.path.join(root, 'build/uncompiled.txt')) if l.strip())
# group -> the module root that lists it (ARouter$$Root$$module)
groups = {'app': 'app', 'album': 'framework', 'image': 'framework', 'base': 'framework', 'chat': 'wowochat',
          'Feed': 'businessfeed', 'friend': 'businessfriend', 'message': 'businessmessage', 'mine': 'businessmine',
          'setting': 'businesssetting'}
ann = re.compile(r'^@\w+\(\s*(?:\w+\s*=\s*)?"(/([^/"]+)/[^"]+)"\s*\)\s*$', re.M)
table = {g: [] for g in groups}
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if not (f.endswith('.java') or f.endswith('.kt')) or rel in excluded:
            continue
        text = open(os.path.join(d, f), encoding='utf-8').read()
        for m in ann.finditer(text):
            cls = re.compile(r'\bclass\s+(\w+)').search(text, m.end())
            pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
            if not cls or not pkg or m.group(2) not in table:
                continue
            name = pkg.group(1) + '.' + cls.group(1)
            kind = 'FRAGMENT' if cls.group(1).endswith('Fragment') else 'ACTIVITY'
            table[m.group(2)].append((m.group(1), name, kind))
for g, entries in table.items():
    body = ''.join('        atlas.put("%s", RouteMeta.build(RouteType.%s, %s.class, "%s", "%s", null, -1, -2147483648));\n'
                   % (p, k, n, p, g) for p, n, k in sorted(entries))
    with open(os.path.join(out, 'ARouter$$Group$$%s.java' % g), 'w') as w:
        w.write('''package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Routes of group "%s" (made by build/route_tables.py from the screens' route paths).
 */
public class ARouter$$Group$$%s implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
%s    }
}
''' % (g, g, body))
