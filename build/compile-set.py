#!/usr/bin/env python3
"""Works out the compile set: which files of src/main/java compile now.

Starts from every .java and .kt file under src/main/java, compiles the Kotlin
files (with the Java files as sources to resolve against), then the Java files,
drops each file that has an error, and repeats until nothing fails. The files
left out are written to build/excluded.txt (one path under src/main/java a
line), which build/prepare.sh leaves out of the staged sources.

Usage (from the project's root, after `mvn -q generate-sources` has made R
and unpacked the AARs): python3 build/compile-set.py [--keep]
  --keep   start from the current build/excluded.txt: only files not listed
           there are tried (faster; a listed file never comes back in)
"""
import os, re, subprocess, sys, shutil

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
T = os.path.join(ROOT, 'target')
WORK = os.path.join(T, 'compile-set')
KOTLINC_CP = os.path.join(T, 'kotlinc-cp.txt')


def sh(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def classpath():
    cp = os.path.join(T, 'cp.txt')
    if not os.path.exists(cp):
        r = sh(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp, '-DincludeScope=compile'], cwd=ROOT)
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    return open(cp).read().strip() + ':' + os.path.join(T, 'aar-classes')


def kotlinc_cp():
    if not os.path.exists(KOTLINC_CP):
        d = os.path.join(T, 'kotlinc-pom')
        os.makedirs(d, exist_ok=True)
        v = re.search(r'<kotlin.version>([^<]+)', open(os.path.join(ROOT, 'pom.xml')).read()).group(1)
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
            '<artifactId>kc</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>'
            f'<artifactId>kotlin-compiler-embeddable</artifactId><version>{v}</version></dependency></dependencies></project>')
        r = sh(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + KOTLINC_CP], cwd=d)
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    return open(KOTLINC_CP).read().strip()


def sources(d):
    out = []
    for base, _, files in os.walk(d):
        for f in files:
            if f.endswith('.java') or f.endswith('.kt'):
                out.append(os.path.join(base, f))
    return out


REASONS = {}


def errors(log, pattern):
    """The files that have an error, each with the first error's text kept as the reason it is out."""
    bad = set()
    lines = log.split('\n')
    for i, l in enumerate(lines):
        m = re.match(pattern, l)
        if not m:
            continue
        p = os.path.realpath(m.group(1))
        bad.add(p)
        if p not in REASONS:
            why = l[m.end():].strip(' :')
            sym = next((x.strip() for x in lines[i + 1:i + 4] if x.strip().startswith('symbol:')), '')
            REASONS[p] = (why + (' (' + sym + ')' if sym else '')).replace('\t', ' ')[:160]
    return bad


def main():
    keep = '--keep' in sys.argv
    cp = classpath()
    extra = sources(os.path.join(ROOT, 'stubs')) + sources(os.path.join(T, 'generated-sources/r'))
    cand = set(os.path.realpath(p) for p in sources(SRC))
    excl_file = os.path.join(ROOT, 'build/excluded.txt')
    if keep and os.path.exists(excl_file):
        for l in open(excl_file):
            l = l.strip()
            if l and not l.startswith('#'):
                cand.discard(os.path.realpath(os.path.join(SRC, l.split('#')[0].strip())))
    os.makedirs(WORK, exist_ok=True)
    rnd = 0
    while True:
        rnd += 1
        kt = sorted(p for p in cand if p.endswith('.kt'))
        java = sorted(p for p in cand if p.endswith('.java')) + extra
        ktout = os.path.join(WORK, 'kt')
        shutil.rmtree(ktout, ignore_errors=True)
        os.makedirs(ktout)
        dropped = 0
        if kt:
            args = os.path.join(WORK, 'kt-args.txt')
            open(args, 'w').write('\n'.join(['-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn',
                                             '-Xno-call-assertions', '-Xno-param-assertions', '-Xjvm-default=all-compatibility', '-Xnullability-annotations=@android.annotation:ignore',
                                             '-cp', cp, '-d', ktout] + kt + java))
            r = sh(['java', '-Xmx6g', '-cp', kotlinc_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args])
            log = r.stdout + r.stderr
            open(os.path.join(WORK, 'kotlinc.log'), 'w').write(log)
            bad = errors(log, r'^(\S+\.kt):\d+:\d+: error') & cand
            # Java classes whose supertypes are missing fail kotlinc as a whole: they fail javac too
            for m in re.finditer(r'^\s+class ([\w.]+), unresolved supertypes', log, re.M):
                top = m.group(1)
                for p in cand:
                    if p.endswith('.java') and p[len(SRC) + 1:-5].replace('/', '.') in (top, top.rsplit('.', 1)[0]):
                        bad.add(p)
                        REASONS.setdefault(p, 'a supertype is missing (kotlinc)')
            if r.returncode and not bad:
                sys.exit('kotlinc failed without a file to drop; see ' + os.path.join(WORK, 'kotlinc.log'))
            cand -= bad
            dropped += len(bad)
            print(f'round {rnd}: kotlin drops {len(bad)}', flush=True)
            if bad:
                continue
        jout = os.path.join(WORK, 'java')
        shutil.rmtree(jout, ignore_errors=True)
        os.makedirs(jout)
        args = os.path.join(WORK, 'javac-args.txt')
        open(args, 'w').write('\n'.join(['-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                                         '-cp', cp + ':' + ktout, '-d', jout] + java))
        r = sh(['javac', '-J-Xmx6g', '@' + args])
        log = r.stdout + r.stderr
        open(os.path.join(WORK, 'javac.log'), 'w').write(log)
        bad = errors(log, r'^(\S+\.java):\d+: error')
        fixed = bad - cand
        if fixed:
            sys.exit('these files outside src/main/java fail:\n' + '\n'.join(sorted(fixed)) + '\nsee ' + os.path.join(WORK, 'javac.log'))
        if r.returncode and not bad:
            sys.exit('javac failed without a file to drop; see ' + os.path.join(WORK, 'javac.log'))
        cand -= bad
        print(f'round {rnd}: java drops {len(bad)}; {len(cand)} files left', flush=True)
        if not bad:
            break
    stable = os.path.join(T, 'kt-classes')
    shutil.rmtree(stable, ignore_errors=True)
    shutil.copytree(ktout, stable)
    allsrc = set(os.path.realpath(p) for p in sources(SRC))
    out = sorted(os.path.relpath(p, SRC) for p in allsrc - cand)
    with open(excl_file, 'w') as f:
        f.write('# Files of src/main/java still out of the build (they do not compile yet); made by build/compile-set.py\n')
        f.write('# Each line: the file, then after # the first error that keeps it out.\n')
        f.write(''.join(p + '  # ' + REASONS.get(os.path.join(os.path.realpath(SRC), p), '') + '\n' for p in out))
    print(f'{len(cand)} files compile; {len(out)} still out (build/excluded.txt)')


if __name__ == '__main__':
    main()
