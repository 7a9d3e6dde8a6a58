#!/usr/bin/env python3
# Part of the fast loop: reads build/excluded.txt (see README).
"""Count, for every file out of the build, the root failure its chain of first errors ends at."""
import re, os, collections
root = __import__('os').path.dirname(__import__('os').path.dirname(__import__('os').path.abspath(__file__)))
ex = {}
for l in open(root + '/build/excluded.txt'):
    if l.startswith('#'): continue
    p, _, why = l.partition('  # ')
    ex[p.strip()] = why.strip()
byname = {}
for p in ex:
    byname.setdefault(os.path.basename(p).rsplit('.', 1)[0], []).append(p)
def rootof(p, seen=()):
    m = re.search(r'(?:class|variable|unresolved reference:|package) (\w+)', ex[p])
    if m and byname.get(m.group(1)) and len(seen) < 15:
        q = byname[m.group(1)][0]
        if q not in seen and q != p:
            return rootof(q, seen + (p,))
    return p
c = collections.Counter(rootof(p) for p in ex)
for p, n in c.most_common(45):
    print(f'{n:4d}  {p}  # {ex[p][:110]}')
