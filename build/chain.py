#!/usr/bin/env python3
# Part of the fast loop: reads build/excluded.txt (see README).
"""Follow build/excluded.txt reasons from a file to the root failure. usage: chain.py path-or-class ..."""
import re, sys, os, subprocess
root = __import__('os').path.dirname(__import__('os').path.dirname(__import__('os').path.abspath(__file__)))
ex = {}
for l in open(root + '/build/excluded.txt'):
    if l.startswith('#'): continue
    p, _, why = l.partition('  # ')
    ex[p.strip()] = why.strip()
byname = {}
for p in ex:
    byname.setdefault(os.path.basename(p).rsplit('.', 1)[0], []).append(p)
def step(p, seen):
    print('  ' * len(seen) + p + '  # ' + ex.get(p, 'IN'))
    if p not in ex or p in seen or len(seen) > 12: return
    m = re.search(r'(?:class|variable|unresolved reference:|package) (\w+)', ex[p])
    if not m: return
    name = m.group(1)
    for q in byname.get(name, [])[:1]:
        step(q, seen | {p})
for a in sys.argv[1:]:
    ps = [a] if a in ex else byname.get(a, [a])
    for p in ps: step(p, frozenset())
