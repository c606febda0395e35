#!/usr/bin/env python3
"""Build step run by pom.xml (generate-sources): turns the AAR libraries into something plain Maven, javac and
Robolectric can use, and compiles the app's resources with Debian's aapt (v1).

1. Each AAR in target/aars is unzipped; its classes.jar and libs/*.jar go into target/classes.
2. Its res/ gets the textual fix-ups that aapt v1 needs (aapt2-only forms rewritten).
3. aapt packages src/main/res plus every library res into target/resources.ap_ and writes the app's R.java.
4. Each library with a non-empty R.txt gets a small R whose nested classes extend the app R's.
5. target/test-classes/com/android/tools/test_config.properties points Robolectric at the manifest and the .ap_.
Usage: android_resources.py <basedir> <app package>"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, app_pkg = sys.argv[1], sys.argv[2]
T = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
work = os.path.join(T, 'android')
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)
classes = os.path.join(T, 'classes')
os.makedirs(classes, exist_ok=True)


def expand_macros(text, macros):
    for name, value in macros.items():
        text = text.replace('"@macro/%s"' % name, '"%s"' % value).replace('>@macro/%s<' % name, '>%s<' % value)
    return text


def fix_res(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2)
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        new = expand_macros(text, macros)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = re.sub(r'<id name=', '<item type="id" name=', new)
            new = re.sub(r'<attr ([^>]*?)\s*format="[^"]*"([^>]*name="android:)', r'<attr \1\2', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, 'w', encoding='utf-8').write(new)


libs = []  # (package, res dir, R.txt)
for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, 'aars', name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$', n)])
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and os.listdir(res):
        fix_res(res)
        libs.append((pkg, res, os.path.join(out, 'R.txt')))

# Framework resources newer than Debian's API-29 framework-res.apk, as a tiny "android" package.
extra_dir = os.path.join(work, 'framework-extra')
os.makedirs(os.path.join(extra_dir, 'res', 'values'))
shutil.copy(os.path.join(base, 'build-tools', 'framework-extra.xml'), os.path.join(extra_dir, 'res', 'values', 'values.xml'))
open(os.path.join(extra_dir, 'AndroidManifest.xml'), 'w').write(
    '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
extra_apk = os.path.join(work, 'framework-extra.apk')
subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(extra_dir, 'AndroidManifest.xml'),
                '-S', os.path.join(extra_dir, 'res'), '-F', extra_apk], check=True)

gen = os.path.join(T, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
ap = os.path.join(T, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', extra_apk, '-I', FRAMEWORK, '-S', os.path.join(base, 'src', 'main', 'res')]
for _, res, _ in libs:
    cmd += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-J', gen, '-F', ap]
p = subprocess.run(cmd, capture_output=True, text=True)
noise = re.compile(r'ResourceType|^\s*$')
sys.stderr.write(''.join(l + '\n' for l in (p.stdout + p.stderr).splitlines() if not noise.search(l)))
if p.returncode:
    sys.exit('aapt failed')

r_java = os.path.join(gen, *app_pkg.split('.'), 'R.java')
text = open(r_java, encoding='utf-8').read()
open(r_java, 'w', encoding='utf-8').write(text.replace('public static final class ', 'public static class '))
done = {app_pkg}
for pkg, _, rtxt in libs:
    if pkg in done or not os.path.exists(rtxt) or not os.path.getsize(rtxt):
        continue
    done.add(pkg)
    types = sorted({l.split()[1] for l in open(rtxt, encoding='utf-8') if l.strip()})
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    body = ''.join('    public static class %s extends %s.R.%s {}\n' % (t, app_pkg, t) for t in types)
    open(os.path.join(d, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))

cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
open(os.path.join(cfg, 'test_config.properties'), 'w').write(
    'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (manifest, ap, app_pkg))
